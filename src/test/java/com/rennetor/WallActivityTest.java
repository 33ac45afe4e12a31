/*
 * Exercises the wall screen against the stub wall.get server. Before each test, WallActivity's
 * static paging and back-press state is reset. The server then starts on a data file with one post
 * per line, the activity launches, and the test waits for the first three rows. Some tests write a
 * trimmed or repeated copy of the default data to a temp file to shape the response. The checks
 * cover row text, counts, date and thumbnails across view reuse, paging without duplicates, the
 * error toast, the post dialog and its gallery and playlist buttons, double back to exit, and the
 * about and FAQ menu items.
 */
package com.rennetor;

import static com.rennetor.AppStart.bitmapWidth;
import static com.rennetor.AppStart.idleUntil;
import static com.rennetor.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.etiennelawlor.imagegallery.library.enums.PaletteColorType;
import com.rennetor.utils.DateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WallActivityTest {
    /**
     * The second post's full text: the dialog shows it whole, and the row shows a cut of its first
     * 120 characters.
     */
    private static final String LONG_TEXT = "Last night's concert was a long one, and here is everything we played.\n"
            + "Thank you all for coming, the hall was full and the band played until midnight. See you at the next one!";
    private ApiServer server;
    private WallActivity wall;
    private ListView list;

    @Before
    public void resetStatics() throws Exception {
        // Static in WallActivity, so they would carry over from the previous test.
        for (String name : new String[] {"currentOffset", "back_pressed"}) {
            Field field = WallActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            // Each field gets a value of its own type, Integer for an int field and Long
            // otherwise, since reflection rejects a mismatched boxed value.
            field.set(null, field.getType() == int.class ? (Object) 0 : (Object) 0L);
        }
    }

    @After
    public void stopServer() {
        // Also clears the proxy properties, so the next test's server starts clean.
        AppStart.stopServer(server);
    }

    private void launch(Path data) throws Exception {
        server = AppStart.startServer(data);
        wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        list = (ListView) wall.findViewById(R.id.wallListView);
        // At least three rows mean the first page is in.
        idleUntil(() -> list.getAdapter().getCount() >= 3);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    private Dialog openPost(int position) {
        list.performItemClick(row(position), position, position);
        // Row taps open a dialog, so the latest dialog is the post dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedListsFirstPageWithThumbnailCutTextCountsAndDate() throws Exception {
        // The third post without its photos; the photos are served from the data file's folder.
        List<String> lines = Files.readAllLines(AppStart.DEFAULT_DATA);
        // The temp copy sits beside the default data because the server serves photos from the
        // data file's folder.
        Path data = Files.createTempFile(AppStart.DEFAULT_DATA.getParent(), "wall", ".jsonl");
        // The non-greedy pattern removes each photo attachment of the third line, from its type
        // key to the first pair of closing braces followed by a comma.
        Files.write(data, Arrays.asList(lines.get(0), lines.get(1), lines.get(2).replaceAll("\\{\"type\":\"photo\".*?\\}\\},", "")));
        launch(data);
        Files.delete(data);
        assertEquals("Rennetor", text(wall.findViewById(R.id.toolbar), R.id.toolbar_title_textview));
        View first = row(0);
        assertEquals("Friday jam session at the club: bring your instrument.", text(first, R.id.post_text));
        assertEquals("2", text(first, R.id.audio_count));
        assertEquals("1", text(first, R.id.photo_count));
        // The expected date comes from the same DateManager call, so the test does not depend on
        // the date format.
        assertEquals(DateManager.getDate("1418040000"), text(first, R.id.post_date));
        // Photos tell apart by width: red 40, blue 30, yellow 20.
        idleUntil(() -> bitmapWidth(first.findViewById(R.id.post_image)) == 40);

        // The first row, reused for the second post, must end with that post's blue photo.
        View second = list.getAdapter().getView(1, first, list);
        // Worked through: take the first 120 characters of LONG_TEXT, drop the newline, trim the
        // ends, then append " ...".
        assertEquals(LONG_TEXT.substring(0, 120).replace("\n", "").trim() + " ...", text(second, R.id.post_text));
        assertEquals("3", text(second, R.id.audio_count));
        assertEquals("2", text(second, R.id.photo_count));
        // Waiting for 30 checks that the reused row ends on blue even if the red load finishes
        // later. ImageLoader only sets a bitmap whose url is still the view's latest.
        idleUntil(() -> bitmapWidth(second.findViewById(R.id.post_image)) == 30);

        // Reused once more, for the post without photos, it must show none.
        View third = list.getAdapter().getView(2, second, list);
        assertEquals("0", text(third, R.id.photo_count));
        // -1 means the reused row no longer shows any bitmap from the earlier posts.
        assertEquals(-1, bitmapWidth(third.findViewById(R.id.post_image)));
        // The dialog shows the third post's text in full.
        assertEquals("New vinyl in the shop.", text(openPost(2).findViewById(android.R.id.content), R.id.dialog_post_text));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageWithoutRepeats() throws Exception {
        // The second page starts with the post that ended the first one.
        List<String> lines = Files.readAllLines(AppStart.DEFAULT_DATA);
        Path data = Files.createTempFile("wall", ".jsonl");
        // The third line is repeated so that it both ends the first page and starts the second.
        Files.write(data, Arrays.asList(lines.get(0), lines.get(1), lines.get(2), lines.get(2), lines.get(3)));
        launch(data);
        // Selecting the last row of the first page scrolls to the end, which loads the next page.
        list.setSelection(2);
        // Four rows, not five: the three shown plus two fetched, with the repeated post kept only
        // once.
        idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("New vinyl in the shop.", text(row(2), R.id.post_text));
        assertEquals("Rehearsal photos.", text(row(3), R.id.post_text));
        Files.delete(data);
    }

    @Test
    public void unreachableServerShowsToastAndLeavesListEmpty() throws Exception {
        server = AppStart.startServer(AppStart.DEFAULT_DATA);
        // Stopping at once leaves the proxy pointing at a port with no server, so the request
        // fails.
        server.stop();
        wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        idleUntil(() -> "Server Error! Please try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed load adds no rows.
        assertEquals(0, ((ListView) wall.findViewById(R.id.wallListView)).getAdapter().getCount());
    }

    @Test
    public void tappingARowOpensThePostDialogAndCloseDismissesIt() throws Exception {
        launch(AppStart.DEFAULT_DATA);
        Dialog dialog = openPost(1);
        assertEquals(LONG_TEXT, text(dialog.findViewById(android.R.id.content), R.id.dialog_post_text));
        // The dialog image loads the post's first photo, the blue one that is 30 wide.
        idleUntil(() -> bitmapWidth(dialog.findViewById(R.id.dialog_image)) == 30);
        dialog.findViewById(R.id.button_close).performClick();
        // The close button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryButtonHandsOnEveryPhotoOfThePost() throws Exception {
        launch(AppStart.DEFAULT_DATA);
        openPost(2).findViewById(R.id.button_gallery).performClick();
        Intent intent = shadowOf(wall).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().endsWith(".ImageGalleryActivity"));
        // Every photo of the third post, in attachment order, is passed as the gallery's images
        // extra.
        assertEquals(Arrays.asList("http://img.test/yellow.png?604", "http://img.test/red.png?604",
                "http://img.test/blue.png?604"), intent.getStringArrayListExtra("images"));
        // The gallery is asked to use the vibrant palette colour.
        assertEquals(PaletteColorType.VIBRANT, intent.getSerializableExtra("palette_color_type"));
    }

    @Test
    public void playlistButtonListsThePostsSongs() throws Exception {
        launch(AppStart.DEFAULT_DATA);
        openPost(2).findViewById(R.id.button_playlist).performClick();
        Intent intent = shadowOf(wall).getNextStartedActivity();
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        ListView songs = (ListView) playlist.findViewById(R.id.playlistListView);
        // The third post has a single song.
        assertEquals(1, songs.getAdapter().getCount());
        View song = songs.getAdapter().getView(0, null, songs);
        // Rows are numbered from 1, with a trailing dot.
        assertEquals("1.", text(song, R.id.list_index));
        assertEquals("Thelonious Monk", text(song, R.id.song_artist));
        assertEquals("Round Midnight", text(song, R.id.song_title));
        // 3:05 is 185 whole seconds: 185 / 60 gives 3 minutes and 185 % 60 gives 5, padded to two
        // digits.
        assertEquals("3:05", text(song, R.id.song_duration));
    }

    @Test
    public void secondBackPressWithinTwoSecondsCloses() throws Exception {
        launch(AppStart.DEFAULT_DATA);
        wall.onBackPressed();
        // The first press only shows the exit prompt.
        assertEquals(wall.getString(R.string.exit_prompt_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(wall.isFinishing());
        wall.onBackPressed();
        // A second press within two seconds finishes the activity; resetStatics keeps an earlier
        // test's press from counting.
        assertTrue(wall.isFinishing());
    }

    @Test
    public void aboutSendsCommentByMailOrSaysThereIsNoMailClient() throws Exception {
        launch(AppStart.DEFAULT_DATA);
        // performIdentifierAction returns true once the item's action has been handled.
        assertTrue(((Toolbar) wall.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_about, 0));
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.button_send_comment);
        send.performClick();
        // The mail intent comes wrapped in a chooser, so it is read back from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(wall).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Jazz Calendar - Comment", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checking on, Robolectric throws for an intent that no installed activity
        // resolves, as on a device without a mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        send.performClick();
        // The app catches that failure and shows this toast.
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqMenuItemOpensTheFaq() throws Exception {
        launch(AppStart.DEFAULT_DATA);
        assertTrue(((Toolbar) wall.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_faq, 0));
        Intent intent = shadowOf(wall).getNextStartedActivity();
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
        // The FAQ's TextView is the only child of the content frame.
        TextView shown = (TextView) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(faq.getString(R.string.faq_text), shown.getText().toString());
    }
}
