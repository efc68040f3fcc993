package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request (AdMob can't be had here). */
public class AdRequest {

    public static class Builder {
        /**
         * The agent is ignored. AdMob's builder keeps it in the request.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
