/* Stand-in for the Google Mobile Ads SDK (not served here): a request that only carries its test devices. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class AdRequestBuilder {
        final List<String> testDevices = new ArrayList<>();

        public AdRequestBuilder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
