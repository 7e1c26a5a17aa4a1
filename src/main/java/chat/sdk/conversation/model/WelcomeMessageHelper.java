/*
 * Packs a brand id and its quick-replies JSON into a bundle and sends it as a local broadcast
 * under one fixed action name.
 */
package chat.sdk.conversation.model;

import android.os.Bundle;

import com.evdedex.infra.utils.LocalBroadcasts;

/**
 * Hands the welcome message's quick replies to the conversation screen.
 */
public final class WelcomeMessageHelper {
    private WelcomeMessageHelper() {
    }

    public static void send(String brandId, String quickRepliesJson) {
        Bundle bundle = new Bundle();
        bundle.putString("brand_id", brandId);
        bundle.putString("quick_replies", quickRepliesJson);
        // A receiver must register for this exact action and read the bundle by the keys brand_id
        // and quick_replies set above.
        LocalBroadcasts.send("BROADCAST_WELCOME_QUICK_REPLIES", bundle);
    }
}
