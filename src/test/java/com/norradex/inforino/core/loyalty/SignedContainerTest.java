/*
 * Serializes a SignedContainer around a SecureDiscountCard with the app's Gson. It checks the
 * payload's fields, that the signature equals HashUtil.md5 of the payload's JSON text, and that
 * changing only the timecode changes the signature.
 */
package com.norradex.inforino.core.loyalty;

import com.google.gson.JsonObject;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.HashUtil;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The secure discount card QR code: the card and a timecode, signed with the md5 of their JSON. */
@RunWith(AppTestRunner.class)
public class SignedContainerTest {

    @Test
    public void signsTheCardWithItsTimecodeSoThatEveryMomentGivesAnotherSignature() {
        SecureDiscountCard card = new SecureDiscountCard();
        card.AppId = 74507;
        card.Number = "2000000123455";
        // 1700000000000 ms serializes as timecode 1700000000: the payload holds seconds.
        card.TimeCode = new Date(1700000000000L);

        JsonObject signed = Core.getInstance().getGson().toJsonTree(new SignedContainer(card)).getAsJsonObject();
        JsonObject payload = signed.getAsJsonObject("payload");
        assertEquals("2000000123455", payload.get("card_number").getAsString());
        assertEquals(1700000000L, payload.get("timecode").getAsLong());
        // The hash is taken over payload.toString(), Gson's compact form, so the signature depends
        // on the payload's exact field order and formatting.
        assertEquals(HashUtil.md5(payload.toString()), signed.get("signature").getAsString());

        // Sixty seconds later: a timecode 60 greater in the payload, and so a different md5.
        card.TimeCode = new Date(1700000060000L);
        assertNotEquals(signed.get("signature").getAsString(), Core.getInstance().getGson()
                .toJsonTree(new SignedContainer(card)).getAsJsonObject().get("signature").getAsString());
    }
}
