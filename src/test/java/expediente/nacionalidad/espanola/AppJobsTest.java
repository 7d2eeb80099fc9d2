/*
 * Drives the picker and detail activities under Robolectric against the DatabaseReference in
 * stubs, which posts every answer to the main looper, so each step that needs data idles the
 * looper first. startApp launches whatever the manifest names as launcher. submit chains a start,
 * two spinner picks and the button click, and returns the intent that the click fires. showDetail
 * feeds that intent to a new DetailActivity. Spinner positions count the prompt as 0, so submit(2,
 * 1) means the second province and its first municipality. Toasts, dialogs and started intents are
 * read back through Robolectric shadows.
 */
package expediente.nacionalidad.espanola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** One test a job of the picker and detail screens, with the sample data of stubs/database.json. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /** Makes every database read fail, as offline with no cache. */
    @Implements(className = "com.google.firebase.database.DatabaseReference")
    public static class FailingRead {
        /**
         * Replaces the private read of DatabaseReference, so addValueEventListener takes its catch
         * branch and posts onCancelled with a message that includes "offline"; the toast check
         * below relies on that text.
         */
        @Implementation
        protected Object read() throws Exception {
            throw new IOException("offline");
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where onDataChange or onCancelled
        // arrives; skip it and the spinners stay empty and the loading dialog stays open.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    private static DictionaryActivity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Going through the launcher intent checks that the manifest's launcher is
        // DictionaryActivity: the cast below fails if it names any other activity.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through resume, so the database listener is registered but
        // not yet answered when this returns.
        return (DictionaryActivity) Robolectric.buildActivity(type, launch).setup().get();
    }

    private static Object[] items(Spinner spinner) {
        // Includes the prompt at position 0, so the arrays compared below always start with it.
        Object[] items = new Object[spinner.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = spinner.getAdapter().getItem(i);
        }
        return items;
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Runs whatever the selection posted, including any database answer, before the caller
        // reads the spinners.
        idle();
    }

    /** The intent that submit sends for the picked province and municipality positions. */
    private static Intent submit(int province, int municipality) throws Exception {
        DictionaryActivity activity = startApp();
        // The province spinner must be filled before picking; setSelection on a position the
        // adapter does not yet have would leave the prompt selected.
        idle();
        pick(activity.spinnerProvince, province);
        pick(activity.spinnerMunicipalities, municipality);
        activity.buttonSubmit.performClick();
        // Returns and consumes the intent the click started, or null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static DetailActivity showDetail(int province, int municipality) throws Exception {
        DetailActivity activity =
                Robolectric.buildActivity(DetailActivity.class, submit(province, municipality)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void launcherOpensPickerWithUpperCasedTitleAndUpArrow() throws Exception {
        ActionBar actionBar = startApp().getSupportActionBar();

        assertEquals("DIRECTORIO MUNICIPAL", ((TextView) actionBar.getCustomView()).getText().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void provincesAreListedBehindPromptWithFirstLetterCapitalised() throws Exception {
        DictionaryActivity activity = startApp();
        idle();

        // Murcia is shown at position 2, while submit(2, 1) sends "MURCIA"; the list shows the
        // stored name with only its first letter capitalised, and the extra carries the stored
        // form.
        assertArrayEquals(
                new Object[] {"Seleccione una provincia", "Cáceres", "Murcia", "Toledo"},
                items(activity.spinnerProvince));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The loading dialog must already be dismissed once the provinces have arrived.
        assertTrue(shadowOf(loading).hasBeenDismissed());
    }

    @Test
    @Config(shadows = FailingRead.class)
    public void failedReadDismissesLoadingAndToastsOnEitherScreen() throws Exception {
        startApp();
        idle();
        assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).hasBeenDismissed());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("offline"));

        // Built by hand because, with every read failing, the picker has no province to pick.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("province", "MURCIA").putExtra("municipality", "Cartagena").putExtra("web_url", "");
        Robolectric.buildActivity(DetailActivity.class, detail).setup();
        idle();
        assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).hasBeenDismissed());
        // ShadowToast keeps counting across the test: one toast from the picker and one from the
        // detail screen.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void pickingProvinceListsItsMunicipalitiesAsStored() throws Exception {
        DictionaryActivity activity = startApp();
        idle();

        pick(activity.spinnerProvince, 1);

        // Unlike provinces, municipality names come through unchanged, behind their own prompt at
        // position 0.
        assertArrayEquals(
                new Object[] {"Seleccione un municipio", "Cáceres Centro", "Plasencia"},
                items(activity.spinnerMunicipalities));
    }

    @Test
    public void submitOpensDetailWithChoiceAndWebLinkOfListedMunicipality() throws Exception {
        Intent intent = submit(2, 1);

        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MURCIA", intent.getStringExtra("province"));
        assertEquals("Cartagena", intent.getStringExtra("municipality"));
        assertEquals("https://www.google.co.in", intent.getStringExtra("web_url"));
        // Position 2 in Murcia has no link, and its extra is the empty string rather than null.
        assertEquals("", submit(2, 2).getStringExtra("web_url"));
    }

    @Test
    public void submitWithoutProvinceOrMunicipalityToastsAndStartsNothing() throws Exception {
        DictionaryActivity activity = startApp();
        idle();

        activity.buttonSubmit.performClick();
        // The toast reuses the prompt text of the spinner that is still on position 0; the
        // province is checked before the municipality.
        assertEquals("Seleccione una provincia", ShadowToast.getTextOfLatestToast());

        pick(activity.spinnerProvince, 3);
        activity.buttonSubmit.performClick();
        assertEquals("Seleccione un municipio", ShadowToast.getTextOfLatestToast());
        // Neither click started anything, since one call here covers both.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailShowsNamesAddressPhoneRowsAndWebOnlyWithLink() throws Exception {
        DetailActivity activity = showDetail(2, 1);

        assertEquals("MURCIA", activity.txtProvinceName.getText().toString());
        assertEquals("Cartagena", activity.txtMunicipalityName.getText().toString());
        assertEquals("Calle Real 5, 30201 Cartagena", activity.txtMunicipalityAddress.getText().toString());
        // Cartagena's phone string holds three numbers joined by "-", which come out as three
        // rows; child 2 is the third.
        assertEquals(3, activity.recycler_view.getChildCount());
        assertEquals("968 000 303", ((TextView) activity.recycler_view.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, activity.buttonViewWeb.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DetailActivity single = showDetail(2, 2);
        // A phone string with no "-" gives exactly one row.
        assertEquals(1, single.recycler_view.getChildCount());
        assertEquals("968 000 401", ((TextView) single.recycler_view.getChildAt(0)).getText().toString());
        // An empty web_url hides both the web prompt and its button.
        assertEquals(View.GONE, single.txtAppointByWeb.getVisibility());
        assertEquals(View.GONE, single.buttonViewWeb.getVisibility());
    }

    @Test
    public void addressMapAreaAndMapButtonOpenMapsOnAddress() throws Exception {
        DetailActivity activity = showDetail(2, 1);

        for (View view : new View[] {activity.txtMunicipalityAddress, activity.mLayoutViewMap, activity.buttonViewMap}) {
            view.performClick();
            Intent map = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // The address is URL-encoded into a geo query: "Calle Real 5, 30201 Cartagena" has its
            // spaces turned into %20 and its comma into %2C, after the fixed geo:0,0 point, and
            // the intent is pinned to the Google Maps package.
            assertEquals("geo:0,0?q=Calle%20Real%205%2C%2030201%20Cartagena", map.getData().toString());
            assertEquals("com.google.android.apps.maps", map.getPackage());
        }
    }

    @Test
    public void webButtonOpensLink() throws Exception {
        DetailActivity activity = showDetail(2, 1);

        activity.buttonViewWeb.performClick();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.google.co.in", web.getData().toString());
    }

    @Test
    public void tappingPhoneRowDialsThatNumber() throws Exception {
        DetailActivity activity = showDetail(2, 1);

        // Child 1 is the second number of the split string.
        activity.recycler_view.getChildAt(1).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The number is dialled with its spaces kept as shown in the row.
        assertEquals("968 000 302", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void upFinishesEitherScreen() throws Exception {
        DictionaryActivity picker = startApp();
        DetailActivity detail = showDetail(2, 1);

        // The home item is handled and returns true on both screens; finishing is checked only
        // after both calls.
        assertTrue(picker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        assertTrue(picker.isFinishing());
        assertTrue(detail.isFinishing());
    }
}
