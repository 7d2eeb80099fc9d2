/*
 * Checks GeocodingLocation.getAddressFromLocation, which answers through a Handler message instead
 * of a return value. DeviceGeocoder shadows Geocoder, so each test fixes the match list or the
 * exception first. geocode then gives the first message a main-looper handler receives. It polls
 * with sleeps because the message may be sent later from another thread. Both the found and the
 * not-found case arrive with what 1, told apart only by the "address" string.
 */
package expediente.nacionalidad.espanola;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocodingLocationTest.DeviceGeocoder.class)
public class GeocodingLocationTest {

    /** Stands in for the device's geocoding service, which is not here: answers what the test gives. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because Robolectric builds its own shadow instance; geocode sets both fields
         * before every lookup, so one test's values never leak into the next call.
         */
        static List<Address> matches;
        static IOException failure;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
            if (failure != null) {
                throw failure;
            }
            return matches;
        }
    }

    /** Runs the lookup and waits on the main looper for the handler's message. */
    private static Message geocode(List<Address> matches, IOException failure) throws Exception {
        DeviceGeocoder.matches = matches;
        DeviceGeocoder.failure = failure;
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Copied because the looper recycles the original message once handleMessage
                // returns, which would clear what and the data.
                answer[0] = Message.obtain(message);
            }
        };
        GeocodingLocation.getAddressFromLocation("Calle Real 5, Cartagena", RuntimeEnvironment.getApplication(), handler);
        // Waits at most 500 rounds of 10 ms, about five seconds; on timeout it returns null and
        // the assertions fail with a NullPointerException.
        for (int i = 0; answer[0] == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void firstMatchIsSentAsLatitudeCommaLongitude() throws Exception {
        Address first = new Address(Locale.getDefault());
        first.setLatitude(37.6);
        first.setLongitude(-0.98);
        List<Address> matches = new ArrayList<Address>();
        matches.add(first);
        // A second match with no coordinates shows that only the first one is used.
        matches.add(new Address(Locale.getDefault()));

        Message message = geocode(matches, null);

        assertEquals(1, message.what);
        // Latitude, a comma, then longitude, each as its double prints: 37.6 and -0.98 give
        // "37.6,-0.98".
        assertEquals("37.6,-0.98", message.getData().getString("address"));
    }

    @Test
    public void noMatchOrFailedLookupSendsEmptyAddress() throws Exception {
        Message none = geocode(new ArrayList<Address>(), null);
        assertEquals(1, none.what);
        assertEquals("", none.getData().getString("address"));

        // The exception is thrown before matches are read, so the null list is never touched.
        Message failed = geocode(null, new IOException("service unavailable"));
        assertEquals(1, failed.what);
        assertEquals("", failed.getData().getString("address"));
    }
}
