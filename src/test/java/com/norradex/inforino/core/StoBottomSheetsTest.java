/*
 * Checks which stored car service orders the history sheet lists and which recommendations the
 * recommendations sheet lists, by status and the hidden flag. Cars and orders go in through
 * DatabaseHelper, and each sheet is shown in a real activity and its list counted. A second store
 * with one status changed checks that the next fetch replaces the earlier one.
 */
package com.norradex.inforino.core;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Which car service orders the history shows and which recommendations are still open, by their status. */
@RunWith(AppTestRunner.class)
public class StoBottomSheetsTest {

    private static final String CAR = "[{id:7,car_id:'EXT-1',client_code:'C-1',vin:'XTA1',model:'Lada Vesta',number:'А,123,ВС,777'}]";

    /**
     * Order 1 is closed and visible with one planned and one done recommendation. Order 2 is
     * closed but hidden. Order 3 is still in work with one planned recommendation.
     */
    private static final String ORDERS = "["
            + "{id:1,car_id:7,number:'ЗН-1',order_date:1700000000,status:'Закрыт',works:'Замена масла',hidden:false,events:["
            + "{id:11,car_id:7,order_id:1,number:'Р-1',content:'Заменить колодки',date_begin:1800000000,status:'Запланировано'},"
            + "{id:12,car_id:7,order_id:1,number:'Р-2',content:'Заменить фильтр',date_begin:1800000000,status:'Выполнено'}]},"
            + "{id:2,car_id:7,number:'ЗН-2',order_date:1710000000,status:'Закрыт',works:'Шиномонтаж',hidden:true,events:[]},"
            + "{id:3,car_id:7,number:'ЗН-3',order_date:1720000000,status:'В работе',works:'Диагностика',hidden:false,events:["
            + "{id:13,car_id:7,order_id:3,number:'Р-3',content:'Проверить развал',date_begin:1800000000,status:'Запланировано'}]}]";

    @Test
    public void historyListsClosedVisibleOrdersAndRecommendationsThePlannedOnesUntilReportedDone() {
        Gson gson = Core.getInstance().getGson();
        DatabaseHelper.updateStoCars(gson.fromJson(CAR, StoCar[].class));
        DatabaseHelper.updateStoOrders(gson.fromJson(ORDERS, StoOrder[].class));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // Only order 1 is both closed and visible.
        assertEquals(1, shown(host, StoHistoryBottomSheet.newInstance(7)));
        // Recommendations 11 and 13 are planned; 13 counts even though its order is still in work,
        // and 12 is already done.
        assertEquals(2, shown(host, StoRecommendationsBottomSheet.newInstance(7)));

        // the server reports the first recommendation done on the next fetch
        DatabaseHelper.updateStoOrders(gson.fromJson(ORDERS.replaceFirst("Запланировано", "Выполнено"), StoOrder[].class));
        assertEquals(1, shown(host, StoRecommendationsBottomSheet.newInstance(7)));
    }

    /** The number of entries a sheet lists. */
    private static int shown(AppCompatActivity host, DialogFragment sheet) {
        sheet.show(host.getSupportFragmentManager(), null);
        // Idling the main looper runs the pending fragment transaction so the sheet's view and
        // list exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet.getView().findViewById(R.id.recyclerView);
        int count = list.getAdapter().getItemCount();
        // Dismissing and idling again removes the sheet before the next one is shown on the same
        // host.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }
}
