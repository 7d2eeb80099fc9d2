/*
 * Turns a free-text address into a "latitude,longitude" string on a new background thread and
 * posts it to the caller's Handler. getAddressFromLocation returns at once, so the caller must
 * read the result from the message's data bundle under the key "address". There an empty string
 * means either no match or a failed lookup.
 */
package expediente.nacionalidad.espanola;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodingLocation {

    private static final String TAG = "GeocodingLocation";

    /**
     * The message is handled on the thread of the handler's Looper, so a Handler created on the
     * main thread can update views directly.
     */
    public static void getAddressFromLocation(final String locationAddress,
                                              final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // At most one match is requested; one at 40.4168, -3.7038 yields
                    // "40.4168,-3.7038", joined from the doubles' default string form.
                    List<Address> addressList = geocoder.getFromLocationName(locationAddress, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        result= address.getLatitude()+","+address.getLongitude();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                } finally {
                    // always answer the handler; an empty address means the lookup failed
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    // what is 1 in both branches, so the handler can tell success from failure
                    // only by whether the "address" text is empty.
                    if (result != null) {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        message.setData(bundle);
                    } else {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", "");
                        message.setData(bundle);
                    }
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }

}
