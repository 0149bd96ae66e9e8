/*
 * Maps pager positions to device-information fragments, building a new fragment each time getItem
 * is called. The page count and the titles both come from the titles array, so getItem's cases
 * matter only for positions below its length. With the single empty title there is one page,
 * DeviceInfoFragment.
 */
package ralrinex.deviceinfo.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Locale;

import ralrinex.deviceinfo.fragments.BatteryFragment;
import ralrinex.deviceinfo.fragments.BuildFragment;
import ralrinex.deviceinfo.fragments.CpuFragment;
import ralrinex.deviceinfo.fragments.DeviceInfoFragment;
import ralrinex.deviceinfo.fragments.DisplayFragment;
import ralrinex.deviceinfo.fragments.ModelFragment;
import ralrinex.deviceinfo.fragments.OsFragment;
import ralrinex.deviceinfo.fragments.RamFragment;
import ralrinex.deviceinfo.fragments.SdCardFragment;
import ralrinex.deviceinfo.fragments.SimFragment;
import ralrinex.deviceinfo.fragments.WifiFragment;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Sets both the page count and the tab titles; each entry added here adds a page.
     */
    private static final String[] titles = {
            "",
    };

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Positions 0 to 10 each map to one fragment. Any other position falls back to ModelFragment,
     * the same fragment as position 5.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.


        switch (position) {
            case 0:
                return new DeviceInfoFragment();

            case 1:
                return new BatteryFragment();

            case 2:
                return new BuildFragment();

            case 3:
                return new CpuFragment();

            case 4:
                return new DisplayFragment();

            case 5:
                return new ModelFragment();

            case 6:
                return new OsFragment();

            case 7:
                return new RamFragment();

            case 8:
                return new SimFragment();


            case 9:
                return new SdCardFragment();

            case 10:
                return new WifiFragment();

            default:
                return new ModelFragment();


        }
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The modulo keeps any position inside the array, so with one title, position 3 reads
        // index 0. Locale.UK makes the uppercasing independent of the device's language.
        return titles[position % titles.length].toUpperCase(Locale.UK);
    }

}
