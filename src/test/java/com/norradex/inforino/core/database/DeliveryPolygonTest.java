/*
 * Builds a DeliveryPolygon from a nested vertex string and checks with PolyUtil that the parsed
 * vertices keep their order and bound a point-in-zone test.
 */
package com.norradex.inforino.core.database;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The delivery zone check of the address pickup map: the server's vertices read as [lat, lng] points. */
@RunWith(AppTestRunner.class)
public class DeliveryPolygonTest {

    @Test
    public void aPointIsInTheZoneOnlyInsideItsVertices() {
        // The square spans latitudes 55.7277 to 55.7877 and longitudes 37.5621 to 37.6641; the
        // first pair of the string must become the list's first LatLng.
        DeliveryPolygon polygon = new DeliveryPolygon(301L, 201L, 1L, 150f, 700f, 2000f, "c0392b",
                "[[[55.7277, 37.5621], [55.7277, 37.6641], [55.7877, 37.6641], [55.7877, 37.5621]]]", "", null);

        assertEquals(new LatLng(55.7277, 37.5621), polygon.getPolygonVertices().get(0));
        // The geodesic flag is false, so the edges are straight lines. The point 55.7577, 37.6131
        // lies within both ranges, while 55.6408 is south of the square.
        assertTrue(PolyUtil.containsLocation(new LatLng(55.7577, 37.6131), polygon.getPolygonVertices(), false));
        assertFalse(PolyUtil.containsLocation(new LatLng(55.6408, 37.5196), polygon.getPolygonVertices(), false));
    }
}
