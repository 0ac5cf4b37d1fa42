// Stand-in for the app's Firebase Remote Config wrapper FirebaseRemoteConfigSettingsMR (Firebase not served).
package com.ixvadex.remoteconfig.firebase;

public class FirebaseRemoteConfigSettingsMR {
    private FirebaseRemoteConfigSettingsMR() {
    }

    public static class BuilderMR {
        public BuilderMR() {
        }

        public FirebaseRemoteConfigSettingsMR build() {
            return new FirebaseRemoteConfigSettingsMR();
        }
    }
}
