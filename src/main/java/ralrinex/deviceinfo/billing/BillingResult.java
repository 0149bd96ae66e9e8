/*
 * Pairs a billing response code with a readable message; code 0 counts as success and every other
 * code as failure.
 */
package ralrinex.deviceinfo.billing;

public class BillingResult {
    int responseCode;
    String message;

    public BillingResult(int response, String message) {
        responseCode = response;
        // A null or blank message falls back to the helper's description of the code alone;
        // otherwise the description is appended, as in "msg (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDescription(response);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDescription(response) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
