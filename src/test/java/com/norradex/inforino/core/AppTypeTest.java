/*
 * Checks how the server's numeric app type codes map to AppType values and which of the style's
 * two codes is used. The first test walks every code in one table. The second test reads
 * ApplicationStyle from JSON, so the mapping is checked through the same Gson path the server's
 * data takes.
 */
package com.norradex.inforino.core;

import com.google.gson.Gson;
import com.norradex.inforino.core.api.dto.ApplicationStyle;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The home screen choice rests on these: the server's app type codes and which of the style's two codes counts. */
public class AppTypeTest {

    @Test
    public void everyServerCodeMapsToItsAppTypeAndUnknownCodesToRestaurants() {
        // The array index is the code: 13 is Home2021, 14 is Home2021v2, and 15, one past the last
        // known type, must fall back to Restaurants like code 0.
        AppType[] byCode = {AppType.Restaurants, AppType.Restaurants, AppType.Kvn, AppType.Clubs, AppType.BeautyShop,
                AppType.Menu2016, AppType.Menu2016, AppType.Club2016, AppType.BulletinBoard, AppType.Price2016,
                AppType.ButtonsAtBottom, AppType.Home2017, AppType.Home2017OldMenu, AppType.Home2021, AppType.Home2021v2,
                AppType.Restaurants};
        for (int code = 0; code < byCode.length; code++) {
            assertEquals("code " + code, byCode[code], AppType.fromInt(code));
        }
        // A negative code also falls back to Restaurants.
        assertEquals(AppType.Restaurants, AppType.fromInt(-1));
    }

    @Test
    public void theNewAppTypeCodeWinsUnlessItIsZero() {
        // With both codes set, apptype_new (14, Home2021v2) beats apptype (11, Home2017).
        assertEquals(AppType.Home2021v2, style("{\"apptype\": 11, \"apptype_new\": 14}").getApplicationType());
        // An apptype_new of 0 counts as unset, so apptype 11 decides.
        assertEquals(AppType.Home2017, style("{\"apptype\": 11, \"apptype_new\": 0}").getApplicationType());
        // An empty style object gives Restaurants.
        assertEquals(AppType.Restaurants, style("{}").getApplicationType());
    }

    private static ApplicationStyle style(String json) {
        return new Gson().fromJson(json, ApplicationStyle.class);
    }
}
