// Stand-in for the Firebase Instance ID type com.google.firebase.iid.InstanceIdResult (not served by
// any registry): the result of FirebaseInstanceId.getInstanceId(), holding this install's token.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
