/*
 * Detail screen for one device-info section, chosen by the integer "type" extra, which adds the
 * matching fragment to layoutContainer and sets the header icon. The "name" extra becomes the
 * white-styled toolbar title, and the up arrow acts as back. Types 1 through 10 each map to one
 * fragment; any other value, including the default 0, leaves the container empty and the icon
 * unset.
 */
package ralrinex.deviceinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ralrinex.deviceinfo.fragments.BatteryFragment;
import ralrinex.deviceinfo.fragments.BuildFragment;
import ralrinex.deviceinfo.fragments.CpuFragment;
import ralrinex.deviceinfo.fragments.DisplayFragment;
import ralrinex.deviceinfo.fragments.ModelFragment;
import ralrinex.deviceinfo.fragments.OsFragment;
import ralrinex.deviceinfo.fragments.RamFragment;
import ralrinex.deviceinfo.fragments.SdCardFragment;
import ralrinex.deviceinfo.fragments.SimFragment;
import ralrinex.deviceinfo.fragments.WifiFragment;
import ralrinex.deviceinfo.utils.ActionHelper;
import ralrinex.tools.deviceinfo.R;

public class CustomDetail extends AppCompatActivity {

    ImageView typeIcon;
    Toolbar toolbar;
    int type;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A missing "type" extra yields 0, which matches no case in showTypeFragment.
        type = getIntent().getIntExtra("type",0);
        name = getIntent().getStringExtra("name");
        typeIcon = (ImageView) findViewById(R.id.ivType);
        getSupportActionBar().setTitle(ActionHelper.styledText(this,name, getResources().getColor(R.color.colorWhite)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showTypeFragment();
    }

    /**
     * Called once from onCreate; add puts the chosen fragment into layoutContainer and the icon is
     * set to match. For example, type 7 shows RamFragment with ic_ram_selected, and type 3 shows
     * BuildFragment with ic_build_selected.
     */
    private void showTypeFragment() {

        switch (type){

            case 6:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new OsFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_os_selected);
                break;
            case 7:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new RamFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_ram_selected);
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new BatteryFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_battery_selected);
                break;
            case 10:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new WifiFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_wifi_selected);
                break;
            case 9:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new SdCardFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_memory_selected);
                break;
            case 8:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new SimFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_sim_selected);
                break;

            case 5:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new ModelFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_model_selected);
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new CpuFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_cpu_selected);
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new DisplayFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_display_selected);
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().add(R.id.layoutContainer,new BuildFragment()).commit();
                typeIcon.setImageResource(R.drawable.ic_build_selected);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The up arrow calls onBackPressed, which finishes this screen like the back key;
            // after the break the item is still passed to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
