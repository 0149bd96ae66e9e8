/*
 * Checked exception that carries a BillingResult. Every constructor ends in the two-argument one,
 * which uses the result's message as the exception message and keeps the result for getError.
 */
package ralrinex.deviceinfo.billing;

public class DeviceInfoException extends Exception {

    BillingResult error;

    public DeviceInfoException(int error_code, String message) {
        this(new BillingResult(error_code, message));
    }

    public DeviceInfoException(int error_code, String message, Exception internal_ex) {
        this(new BillingResult(error_code, message), internal_ex);
    }

    public DeviceInfoException(BillingResult error) {
        this(error, null);
    }

    public DeviceInfoException(BillingResult error, Exception internal_ex) {
        super(error.getMessage(), internal_ex);
        this.error = error;
    }

    public BillingResult getError() {
        return error;
    }

}
