/*
 * Covers training classes in PxActivity, their sign records in SignDetatlActivity, sign-in by QR
 * scan through ScsnnerQrActivity, and RankingActivity, all against the seeded server. openPx and
 * openSign walk from MainActivity through the real screens. signFor starts the sign screen
 * directly with a PxbInfo that holds only a class id and an enrolment status. fragment and list
 * reach a ViewPager page's fragment by the tag FragmentPagerAdapter gives it and return its
 * RecyclerView, so a page must already exist before list is called. scan feeds a frame built by
 * frame to the scanner's camera and hands the result back; expected dates come from day, relative
 * to today.
 */
package com.sytanix.wujiang;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.activity.PxActivity;
import com.sytanix.wujiang.activity.PxDetailActivity;
import com.sytanix.wujiang.activity.RankingActivity;
import com.sytanix.wujiang.activity.ScsnnerQrActivity;
import com.sytanix.wujiang.activity.SignDetatlActivity;
import com.sytanix.wujiang.bean.PxbInfo;
import com.sytanix.wujiang.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.TrainingApi;

import static com.sytanix.wujiang.Screens.idle;
import static com.sytanix.wujiang.Screens.loadMore;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.settle;
import static com.sytanix.wujiang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of issue 8: training classes, their sign records, the QR sign-in, the rankings. */
public class TrainingJobsTest extends ServerTestBase {

    /**
     * Cells in the order am in, am out, pm in, pm out; cells() reads them in this order, and the
     * sign test indexes this array with the same order of sign types.
     */
    private static final int[] CELLS = {R.id.amInDetailTv, R.id.amOutDetailTv, R.id.pmInDetailTv, R.id.pmOutDetailTv};

    @Test
    public void trainingClassesByTypeWithTheFilter() {
        PxActivity px = openPx();
        TabLayout tabs = (TabLayout) px.findViewById(R.id.flg_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("党性教育", tabs.getTabAt(0).getText());
        // openPx has already waited for the first page's fragment and its items.
        RecyclerView first = list(px, 0);
        assertEquals(3, first.getAdapter().getItemCount());
        View row = row(first, 0);
        assertEquals("新任科级干部培训班 (3人报名)", text(row, R.id.pxNameTv));
        assertEquals("培训地点: 吴江区委党校一号楼201", text(row, R.id.pxAddressTv));
        // Expected dates are built with day(), so they match on whatever day the test runs.
        assertEquals("培训时间: " + day(-3) + " - " + day(4), text(row, R.id.pxTimeTv));
        assertEquals("报名时间: 截止到" + day(-4), text(row, R.id.signTimeTv));
        assertEquals("已报名", text(row, R.id.pxStatusTv));

        ((ViewPager) px.findViewById(R.id.pxVp)).setCurrentItem(1);
        final RecyclerView second = list(px, 1);
        // Setting page 1 creates or shows its fragment; the wait also checks the first name, so it
        // does not pass on a stale list.
        waitFor(() -> second.getAdapter().getItemCount() == 3 && text(row(second, 0), R.id.pxNameTv).startsWith("依法行政培训班"));
        assertEquals("未报名", text(row(second, 0), R.id.pxStatusTv));
        assertEquals("审核中", text(row(second, 1), R.id.pxStatusTv));

        click(px, R.id.screenLst);
        ListView filter = (ListView) px.findViewById(R.id.lv_screen);
        // The filter list offers four choices; the item at position 2 selects the value "UnAudit".
        assertEquals(4, filter.getAdapter().getCount());
        filter.performItemClick(null, 2, 2);
        waitFor(() -> second.getAdapter().getItemCount() == 2);
        assertEquals("公文写作能力提升班 (2人报名)", text(row(second, 0), R.id.pxNameTv));
        // The chosen filter is kept in MyApplication, and the second page reloads with only the
        // two matching classes.
        assertEquals("UnAudit", MyApplication.getInstance().getPxSelectFilterEntity().getValue());

        loadMore(second);
        // Paging at the end only shows the toast; the count stays at 2.
        waitForToast("数据已加载完毕");
        assertEquals(2, second.getAdapter().getItemCount());
    }

    @Test
    public void filterTappedBeforeTheClassTypesCame() {
        logIn();
        PxActivity px;
        // The screen is started and the filter tapped while the server's monitor is held, so the
        // tap lands before any class types exist; the tabs are checked only after the lock is
        // released.
        synchronized (server) { // the server answers nothing yet
            px = start(PxActivity.class, new Intent());
            click(px, R.id.screenLst);
            ((ListView) px.findViewById(R.id.lv_screen)).performItemClick(null, 1, 1);
        }
        waitFor(() -> ((TabLayout) px.findViewById(R.id.flg_tabs)).getTabCount() == 3);
    }

    @Test
    public void signRecordsOpenedWithoutAClassShowNothing() {
        // No PxbInfo extra is given, so the screen has no class to ask about.
        SignDetatlActivity sign = start(SignDetatlActivity.class, new Intent());
        idle(600);
        // After 600 ms on the clock, the adapter still holds one item.
        assertEquals(1, ((RecyclerView) sign.findViewById(R.id.signRv)).getAdapter().getItemCount());
    }

    @Test
    public void signRecordsOfAClassByDay() throws Exception {
        SignDetatlActivity sign = openSign();
        RecyclerView rv = (RecyclerView) sign.findViewById(R.id.signRv);
        assertEquals(5, rv.getAdapter().getItemCount());
        // Row 0 shows today; row 3 shows three days back, with all four cells signed.
        assertEquals(day(0), text(row(rv, 0), R.id.signDetailTimeTv));
        assertEquals(Arrays.asList("已签", "未签", "未签", "未签"), cells(row(rv, 1)));
        assertEquals(Arrays.asList("已签", "未签", "已签", "未签"), cells(row(rv, 2)));
        assertEquals(day(-3), text(row(rv, 3), R.id.signDetailTimeTv));
        assertEquals(Arrays.asList("已签", "已签", "已签", "已签"), cells(row(rv, 3)));

        loadMore(rv);
        waitForToast("数据已加载完毕");
        // Paging at the end adds nothing: the five items stay.
        assertEquals(5, rv.getAdapter().getItemCount());
    }

    @Test
    public void signInByScanningTheClassQrCode() throws Exception {
        SignDetatlActivity sign = openSign();
        RecyclerView rv = (RecyclerView) sign.findViewById(R.id.signRv);
        loadMore(rv);
        waitForToast("数据已加载完毕");
        int before = server.table("TrainingSigns").size();
        // qrText builds the code that the server expects for class 1, which "test" is enrolled in.
        scan(sign, TrainingApi.qrText(server, 1));
        waitFor(() -> server.table("TrainingSigns").size() == before + 1);
        // The new record sits at index before, at the end of the table.
        JsonObject record = server.table("TrainingSigns").get(before).getAsJsonObject();
        assertEquals(1, record.get("TrainingId").getAsInt());
        assertEquals(1, record.get("UserId").getAsInt());
        assertEquals(LocalDate.now().toString(), record.get("SignDate").getAsString());
        String type = record.get("SignType").getAsString();
        // The server picks SignType. For example, "PMIn" ends with "In", so the sign-in toast is
        // expected, and its index 2 selects pmInDetailTv in row 0.
        waitForToast(type.endsWith("In") ? "签到成功" : "签退成功");
        int cell = Arrays.asList("AMIn", "AMOut", "PMIn", "PMOut").indexOf(type);
        assertEquals("已签", text(row(rv, 0), CELLS[cell]));
    }

    @Test
    public void scanningAsksForEnrolmentAndTheClassesOwnCode() throws Exception {
        logIn();
        // A class with status UnJoin is refused at the scanner button with a toast.
        click(signFor(3, "UnJoin"), R.id.scannerRat);
        assertEquals("请先报名", ShadowToast.getTextOfLatestToast());
        SignDetatlActivity unAudit = signFor(2, "UnAudit");
        click(unAudit, R.id.scannerRat);
        assertEquals("当前培训班报名审核中，暂不能签到或签退", ShadowToast.getTextOfLatestToast());
        // An UnAudit class gets its own toast and starts no scanner.
        assertNull(shadowOf(unAudit).getNextStartedActivity());

        SignDetatlActivity sign = signFor(1, "Join");
        RecyclerView rv = (RecyclerView) sign.findViewById(R.id.signRv);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        int before = server.table("TrainingSigns").size();
        // The code of class 4 on class 1's screen is refused, and no record is added.
        scan(sign, TrainingApi.qrText(server, 4));
        assertEquals("请选择对应培训班的二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.table("TrainingSigns").size());

        // a class admin scans for any class
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.loginAccountEt)).setText("zhangmin");
        ((EditText) login.findViewById(R.id.loginPwEt)).setText("123456");
        click(login, R.id.loginBtn);
        // Logging in as the second seed user gives the role "classadmin"; the wait holds until
        // User reports it.
        waitFor(() -> "classadmin".equals(User.getInstance().getRoles()));
        SignDetatlActivity admin = signFor(2, "UnJoin");
        click(admin, R.id.scannerRat);
        // For a class admin, the scanner opens even for a class with status UnJoin.
        next(admin, ScsnnerQrActivity.class);
    }

    @Test
    public void rankingsOfStudentsCoursesAndRegions() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_ranking);
        RankingActivity ranking = next(main, RankingActivity.class);
        TabLayout tabs = (TabLayout) ranking.findViewById(R.id.flg_tabs);
        assertEquals("地区排名", tabs.getTabAt(2).getText());
        RecyclerView students = list(ranking, 0);
        RecyclerView courses = list(ranking, 1);
        // ViewPager creates the page next to the shown one, so the student and course lists both
        // exist right away.
        waitFor(() -> students.getAdapter().getItemCount() > 0 && courses.getAdapter().getItemCount() > 0);
        assertEquals("学员", ((TextView) fragment(ranking, 0).getView().findViewById(R.id.tv_stu)).getText().toString());
        assertEquals(3, students.getAdapter().getItemCount());
        assertEquals("张敏 69.5", text(row(students, 0), R.id.rankNameTv) + " " + text(row(students, 0), R.id.rankScoreTv));
        // medal() returns the drawable's resource only when the icon is visible: the first student
        // shows one, the third shows three.
        assertEquals(R.mipmap.one, medal(row(students, 0)));
        assertEquals(R.mipmap.three, medal(row(students, 2)));
        // The course ranking lists the courses table, capped at 20 items.
        assertEquals(Math.min(20, server.table("Courses").size()), courses.getAdapter().getItemCount());
        // Rank numbers start at 1, so row 3 shows "4".
        assertEquals("4", text(row(courses, 3), R.id.rankTv));

        ((ViewPager) ranking.findViewById(R.id.rankVp)).setCurrentItem(2);
        // Idling after the page change lets the region fragment be created before list() looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView regions = list(ranking, 2);
        waitFor(() -> regions.getAdapter().getItemCount() > 0);
        assertEquals("松陵镇 108", text(row(regions, 0), R.id.rankNameTv) + " " + text(row(regions, 0), R.id.rankScoreTv));
        assertEquals("同里镇 8", text(row(regions, 1), R.id.rankNameTv) + " " + text(row(regions, 1), R.id.rankScoreTv));
        assertEquals(R.mipmap.two, medal(row(regions, 1)));
    }

    /** logs in, opens 培训班 from the home view and waits for the first type's classes */
    static PxActivity openPx() {
        // Waits for page 0's fragment and for more than one item in its list.
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_px);
        PxActivity px = next(main, PxActivity.class);
        waitFor(() -> fragment(px, 0) != null && list(px, 0).getAdapter().getItemCount() > 1);
        return px;
    }

    /** the sign records of class 1 ("test" enrolled), from its row in 培训班 through its detail */
    static SignDetatlActivity openSign() throws Exception {
        PxActivity px = openPx();
        // Row 0 of the first type is class 1, and the rest of the walk goes through its detail
        // screen.
        row(list(px, 0), 0).performClick();
        PxDetailActivity detail = next(px, PxDetailActivity.class);
        click(detail, R.id.pxdetail_sign);
        SignDetatlActivity sign = next(detail, SignDetatlActivity.class);
        RecyclerView rv = (RecyclerView) sign.findViewById(R.id.signRv);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        // 500 ms after opening, the screen asks for page 1 again: its answer comes back before the test scrolls
        idle(600);
        // settle waits until no OkHttp call is running, so the repeated first-page answer has
        // landed.
        settle();
        return sign;
    }

    static SignDetatlActivity signFor(int id, String status) {
        // Only id and status are set; the sign screen is started with nothing else to go on.
        PxbInfo info = new PxbInfo();
        info.setId(id);
        info.setStatus(status);
        return start(SignDetatlActivity.class, new Intent().putExtra("PxbInfo", info));
    }

    /** 扫码: opens the scanner, shows it the QR code of text as a camera frame, hands its answer back */
    static void scan(SignDetatlActivity sign, String text) throws Exception {
        click(sign, R.id.scannerRat);
        // The request is peeked before next takes it off the queue, because receiveResult needs
        // the same Intent.
        Intent request = shadowOf(sign).peekNextStartedActivityForResult().intent;
        ScsnnerQrActivity qr = next(sign, ScsnnerQrActivity.class);
        Field field = ScsnnerQrActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        // The scanner's camera is read by reflection, and its preview size sets the frame's
        // dimensions.
        Camera camera = (Camera) field.get(qr);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivering the frame through the camera's preview callback should make the scanner
        // decode the code and finish with a result.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        assertTrue(qr.isFinishing());
        // Hands the scanner's result code and Intent to the sign screen, as the system would on
        // finish; the idle then runs its handling.
        shadowOf(sign).receiveResult(request, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** an NV21 preview frame showing the QR code of text */
    static byte[] frame(String text, int width, int height) throws Exception {
        // QRCodeWriter scales the code to fill width by height, so each matrix cell maps to one
        // pixel of the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes:
        // 640 by 480, for example, gives 307200 + 153600 = 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Filling with 128 leaves the chroma neutral, so the frame is pure greyscale.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luma plane is written: 0 for a dark module and 255 for a light one.
                nv21[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    static Fragment fragment(FragmentActivity a, int position) {
        // The pager's id depends on the screen: pxVp in PxActivity, rankVp otherwise.
        ViewPager pager = (ViewPager) a.findViewById(a instanceof PxActivity ? R.id.pxVp : R.id.rankVp);
        if (pager.getAdapter() == null) {
            // Before the pager has an adapter, no page fragment exists, and callers poll on this
            // null.
            return null;
        }
        // FragmentPagerAdapter tags each page as "android:switcher:" + pager id + ":" + position.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    static RecyclerView list(FragmentActivity a, int position) {
        // A null fragment here throws, so callers wait for fragment() first.
        return (RecyclerView) fragment(a, position).getView().findViewById(a instanceof PxActivity ? R.id.pxRv : R.id.rankRv);
    }

    static List<String> cells(View row) {
        List<String> texts = new ArrayList<>();
        for (int id : CELLS) {
            // A cell missing from the row gives null, through Screens.text.
            texts.add(text(row, id));
        }
        return texts;
    }

    static int medal(View row) {
        ImageView iv = (ImageView) row.findViewById(R.id.rankIv);
        // A hidden medal icon counts as 0, which no resource id equals.
        return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
    }

    static String day(int offset) {
        // Formats as yyyy.MM.dd, the form the screens show: day(-3) is three days before today.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }
}
