// Stand-in for Firebase's FirebaseMessagingService (push messaging): a plain service that receives
// no messages here and offers no binding.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Null here; Firebase's service returns a binder.
        return null;
    }
}
