/*
 * Drives the complaints feature under Robolectric: the supplier list reached through
 * MainActivity's drawer, and ReclamacaoActivity, which keeps one complaint and its photos in the
 * local Database and sends them to TestErp's server. Each test starts from setUp, which resets
 * TestErp, signs in and empties FileProvider's root cache. It then opens a complaint either from
 * the drawer or by storing a Reclamacao row and building the activity directly. Helpers play the
 * outside apps: camera writes bytes into the file named by the capture uri, pickFromGallery
 * returns a freshly encoded JPEG, and send types the text, taps Finalizar and confirms. Assertions
 * read back database rows, files under pictures, toasts and what the server recorded.
 */
package pt.zennenix.balbinofaustino.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.zennenix.balbinofaustino.Database
import pt.zennenix.balbinofaustino.MainActivity
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.entity.Photo
import pt.zennenix.balbinofaustino.entity.Reclamacao
import pt.zennenix.balbinofaustino.ui.activity.ReclamacaoActivity
import pt.zennenix.balbinofaustino.ui.fragment.ReclamacoesFragment
import java.io.File
import java.net.URI
import java.util.Base64
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Complaints to suppliers: ReclamacoesFragment (drawer nav_reclamacoes) and ReclamacaoActivity against the ERP stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReclamacoesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use calls Database.getInstance(app) again instead of keeping a reference
     * taken when the test object was built.
     */
    private val db get() = Database.getInstance(app)
    /**
     * App-specific external pictures directory, where stored photos are expected to live; the !!
     * fails the test at once if the platform returns null.
     */
    private val pictures get() = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!

    @Before
    fun setUp() {
        // Reset comes before signIn, so each test signs in against fresh TestErp state.
        TestErp.reset()
        TestErp.signIn(app)
        // FileProvider caches its roots per authority in a static: drop the previous test's external dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Passes what as the label and polls cond every 20 ms through TestErp.waitUntil.
     */
    private fun waitFor(what: String, cond: () -> Boolean) = waitUntil(what, stepMs = 20, condition = cond)

    /** Opens the screen from MainActivity's drawer and returns its fragment. */
    private fun fromDrawer(): ReclamacoesFragment {
        // setup() takes MainActivity through create, start and resume before the drawer is used.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fires the drawer item as if it had been tapped.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_reclamacoes, 0)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // Navigation is not assumed to finish synchronously, so this polls until the nav host's
        // primary fragment is the complaints screen.
        waitFor("the screen") { host.childFragmentManager.primaryNavigationFragment is ReclamacoesFragment }
        return host.childFragmentManager.primaryNavigationFragment as ReclamacoesFragment
    }

    private fun openComplaint(): ActivityController<ReclamacaoActivity> {
        // Stores a pending complaint for supplier F0001 before the activity is built, so the
        // activity has a complaint to load.
        db.reclamacoesDao().updateReclamacao(Reclamacao("Madeiras do Norte, Lda", "F0001"))
        return reopen()
    }

    /**
     * Builds a fresh activity each call; the draft test uses it a second time to show that text
     * saved on destroy comes back.
     */
    private fun reopen(): ActivityController<ReclamacaoActivity> {
        val c = Robolectric.buildActivity(ReclamacaoActivity::class.java).setup()
        // The supplier name in the action bar subtitle is taken as the sign that the stored
        // complaint has loaded.
        waitFor("the complaint") { c.get().supportActionBar!!.subtitle == "Madeiras do Norte, Lda" }
        return c
    }

    private fun photos(a: Activity) = a.findViewById<RecyclerView>(R.id.fotos_recyclerview)

    /** Camera: the capture intent carries a FileProvider uri; the "camera app" writes the bytes into its file. */
    private fun takePhoto(a: Activity, bytes: ByteArray) {
        a.findViewById<View>(R.id.foto_camera_button).performClick()
        camera(a, bytes)
    }

    private fun camera(a: Activity, bytes: ByteArray) {
        // Count taken before the capture, so the final wait needs exactly one new row.
        val count = photos(a).adapter!!.itemCount
        // Peek waits for the intent without consuming it; the next line consumes it.
        waitFor("the capture intent") { shadowOf(a).peekNextStartedActivityForResult()?.intent?.action == MediaStore.ACTION_IMAGE_CAPTURE }
        val capture = shadowOf(a).nextStartedActivityForResult.intent
        val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The uri must come from the app's FileProvider authority, not a plain file uri.
        assertEquals("pt.zennenix.fechas.fileprovider", uri.authority)
        // Assumes the provider maps the uri's last segment to a file of that name directly under
        // pictures.
        File(pictures, uri.lastPathSegment!!).writeBytes(bytes)
        // Result data is null: a capture that uses EXTRA_OUTPUT returns its photo through the
        // file, not the intent.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null)
        waitFor("the camera photo") { photos(a).adapter!!.itemCount == count + 1 }
    }

    private fun pickFromGallery(a: Activity) {
        val count = photos(a).adapter!!.itemCount
        a.findViewById<View>(R.id.foto_gallery_button).performClick()
        // Read without waiting, so the gallery button has to start ACTION_GET_CONTENT
        // synchronously on click.
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val picked = File(app.cacheDir, "picked.jpg")
        // A real 8x8 JPEG at quality 90, so the activity gets decodable image bytes; the photos
        // test later expects the stored copy under pictures, not this cache file.
        picked.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor("the gallery photo") { photos(a).adapter!!.itemCount == count + 1 }
    }

    /**
     * With both the permission and a resolving camera app in place, a camera click goes straight
     * to the capture intent, with no permission prompt.
     */
    private fun allowCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        cameraApp()
    }

    private fun cameraApp() {
        // Without a ResolveInfo for ACTION_IMAGE_CAPTURE the package manager reports no activity
        // able to take the intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
    }

    private fun row(a: Activity, position: Int): View {
        // Waits until the RecyclerView has bound and laid out a holder at that position, since
        // findViewHolderForAdapterPosition returns null before then.
        waitFor("photo row $position") { photos(a).findViewHolderForAdapterPosition(position) != null }
        return photos(a).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun send(a: Activity, text: String) {
        a.findViewById<EditText>(R.id.descricao_edit_text).setText(text)
        // The Finalizar menu button is waited for because the options menu may be inflated after
        // the activity is set up.
        waitFor("the Finalizar button") { a.findViewById<View>(R.id.validate_menu_button) != null }
        a.findViewById<View>(R.id.validate_menu_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun startComplaintFromTheSupplierListAndContinueOrDiscardIt() {
        val screen = fromDrawer()
        val main = screen.requireActivity()
        val v = screen.requireView()
        val list = v.findViewById<RecyclerView>(R.id.recycler_view)
        // TestErp serves three suppliers; "norte" must narrow the list to one, and the test waits
        // until that row is bound before tapping it.
        waitFor("the suppliers") { list.adapter?.itemCount == 3 }
        v.findViewById<EditText>(R.id.search_edit_text).setText("norte")
        waitFor("the filter") { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The tap stores the complaint asynchronously; it must hold exactly one row, with the
        // tapped supplier's name and number.
        waitFor("the stored complaint") { db.reclamacoesDao().getReclamacao().blockingFirst().size == 1 }
        val stored = db.reclamacoesDao().getReclamacao().blockingFirst()[0]
        assertEquals("Madeiras do Norte, Lda" to "F0001", stored.design to stored.no)
        assertEquals(ReclamacaoActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)

        // Pending: the banner offers continuar (reopens the screen) and nova (asks, then discards it with its photos).
        waitFor("the pending banner") { v.findViewById<View>(R.id.rececao_pendente_layout).visibility == View.VISIBLE }
        assertEquals("Reclamação de Madeiras do Norte, Lda pendente", v.findViewById<TextView>(R.id.rececao_pendente_tv).text.toString())
        // Cleared so the next started activity read is the one from continuar, not the earlier
        // start for result.
        shadowOf(main).clearNextStartedActivities()
        v.findViewById<Button>(R.id.continuar_recacao_btn).performClick()
        assertEquals(ReclamacaoActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // A photo file and its row are added so that discarding can be checked to delete both the
        // row and the file.
        val photo = File(pictures, "photo_1.jpg").apply { writeBytes(byteArrayOf(1)) }
        db.photosDao().insertPhoto(Photo(photo.path)).blockingAwait()
        v.findViewById<Button>(R.id.nova_rececao_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming nova brings the supplier list back with no complaint, no photo rows and no
        // file left.
        waitFor("the supplier list again") { v.findViewById<View>(R.id.fornecedores_layout).visibility == View.VISIBLE }
        assertTrue(db.reclamacoesDao().getReclamacao().blockingFirst().isEmpty())
        assertTrue(db.photosDao().getPhotosRaw().isEmpty())
        assertFalse(photo.exists())
    }

    @Test
    fun writeTypedAndDictatedTextAndKeepTheDraft() {
        val c = openComplaint()
        val a = c.get()
        a.findViewById<EditText>(R.id.descricao_edit_text).setText("Caixa partida")
        a.findViewById<View>(R.id.mic_button).performClick()
        val speech = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.action)
        // Two recognizer results are returned, yet only the first is appended, after ". ", to the
        // typed text: "Caixa partida" becomes "Caixa partida. falta tampa".
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("falta tampa", "falta campa")))
        assertEquals("Caixa partida. falta tampa", a.findViewById<EditText>(R.id.descricao_edit_text).text.toString())

        // Tearing the activity down must persist the description; the wait reads it from the
        // database, then a new activity must show it again.
        c.pause().stop().destroy()
        waitFor("the saved draft") { db.reclamacoesDao().getReclamacao().blockingFirst()[0].descricao == "Caixa partida. falta tampa" }
        val again = reopen().get()
        waitFor("the draft shown") { again.findViewById<EditText>(R.id.descricao_edit_text).text.toString() == "Caixa partida. falta tampa" }
    }

    @Test
    fun addPhotosFromCameraAndGalleryViewAndDeleteThem() {
        // Only the camera app is registered, not the permission, so the first click has to request
        // CAMERA.
        cameraApp()
        val a = openComplaint().get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.sem_fotos_layout).visibility)

        // The first capture asks for the camera permission; once granted the capture intent goes out.
        a.findViewById<View>(R.id.foto_camera_button).performClick()
        waitFor("the permission request") { shadowOf(a).lastRequestedPermission != null }
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Passes grant result 0, which is PackageManager.PERMISSION_GRANTED, after granting it on
        // the shadow app as well.
        a.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        camera(a, byteArrayOf(1, 2, 3))
        pickFromGallery(a)
        assertEquals(View.GONE, a.findViewById<View>(R.id.sem_fotos_layout).visibility)
        // Both the camera photo and the copied gallery image must be non-empty files directly
        // under pictures.
        val paths = db.photosDao().getPhotosRaw().map { it.path }
        assertTrue(paths.all { File(it).parentFile == pictures && File(it).length() > 0 })

        // Tapping row 1 opens a pager over both photos, positioned on item 1.
        row(a, 1).findViewById<View>(R.id.foto_image_view).performClick()
        val pager = ShadowDialog.getLatestDialog().findViewById<ViewPager>(R.id.view_pager)
        assertEquals(2 to 1, pager.adapter!!.count to pager.currentItem)
        ShadowDialog.getLatestDialog().dismiss()

        // Deleting row 0 must remove the file and row of paths[0] only, so rows follow the order
        // of getPhotosRaw.
        row(a, 0).findViewById<View>(R.id.delete_button).performClick()
        waitFor("the deletion") { photos(a).adapter!!.itemCount == 1 }
        assertFalse(File(paths[0]).exists())
        assertEquals(listOf(paths[1]), db.photosDao().getPhotosRaw().map { it.path })
    }

    @Test
    fun sendTheComplaintWithItsPhotos() {
        allowCamera()
        val a = openComplaint().get()
        takePhoto(a, byteArrayOf(1, 1))
        takePhoto(a, byteArrayOf(2, 2))
        takePhoto(a, byteArrayOf(3, 3))
        val files = db.photosDao().getPhotosRaw().map { File(it.path) }

        send(a, "Painéis riscados")
        waitFor("the screen to close") { a.isFinishing }
        val complaint = TestErp.server.complaints().single()
        // The exact JSON the server recorded: supplier number, typed text, estab null and vendedor
        // "0".
        assertEquals("""{"no":"F0001","texto":"Painéis riscados","estab":null,"vendedor":"0"}""", complaint.get("data").toString())
        val sent = complaint.getAsJsonArray("photos").map { it.asJsonObject }
        // Photo parts are numbered recfoto1 to recfoto3 in capture order, and each decoded base64
        // payload equals the bytes written for that capture.
        assertEquals(listOf("recfoto1", "recfoto2", "recfoto3"), sent.map { it.get("part").asString })
        assertEquals(listOf(listOf<Byte>(1, 1), listOf<Byte>(2, 2), listOf<Byte>(3, 3)),
            sent.map { Base64.getDecoder().decode(it.get("base64").asString).toList() })
        assertEquals(app.getString(R.string.toast_success_regista_reclamacao), ShadowToast.getTextOfLatestToast())
        // After the success toast the photo and complaint rows are cleared, and the photo files
        // are deleted too.
        waitFor("the cleared complaint") { db.photosDao().getPhotosRaw().isEmpty() && db.reclamacoesDao().getReclamacao().blockingFirst().isEmpty() }
        assertTrue(files.none { it.exists() })
    }

    @Test
    fun threePhotosAtMostAndDeletingOneAllowsAnother() {
        allowCamera()
        val a = openComplaint().get()
        repeat(3) { takePhoto(a, byteArrayOf(it.toByte())) }
        // At three photos, both camera and gallery clicks are refused; the looper is idled so any
        // started activity or toast is flushed before checking.
        a.findViewById<View>(R.id.foto_camera_button).performClick()
        a.findViewById<View>(R.id.foto_gallery_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(a).nextStartedActivityForResult)
        assertEquals(app.getString(R.string.toast_max_photos), ShadowToast.getTextOfLatestToast())
        // Two toasts, one for each refused click, and still three rows.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(3, db.photosDao().getPhotosRaw().size)

        // Deleting the third row frees a slot, so a fourth capture goes through.
        row(a, 2).findViewById<View>(R.id.delete_button).performClick()
        waitFor("the deletion") { photos(a).adapter!!.itemCount == 2 }
        takePhoto(a, byteArrayOf(9))
    }

    @Test
    fun sendWithFewerThanThreePhotos() {
        allowCamera()
        val a = openComplaint().get()
        takePhoto(a, byteArrayOf(7))
        send(a, "Falta uma peça")
        waitFor("the screen to close") { a.isFinishing }
        val sent = TestErp.server.complaints().single().getAsJsonArray("photos").map { it.asJsonObject.get("part").asString }
        // A single photo is sent as recfoto1 alone.
        assertEquals(listOf("recfoto1"), sent)
    }

    @Test
    fun refusedSendSaysSoAndKeepsTheComplaint() {
        allowCamera()
        val a = openComplaint().get()
        takePhoto(a, byteArrayOf(5))
        // Port kept so the server can be restarted at the same url the app was given.
        val port = URI(TestErp.server.url()).port
        // Stopping the server makes the send fail.
        TestErp.server.stop()
        try {
            send(a, "Atraso na entrega")
            waitFor("the failure toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.toast_failure_regista_reclamacao) }
        } finally {
            // Restart sits in finally so the server comes back even when the wait for the toast
            // fails.
            TestErp.server.start(port)
        }
        // After a failed send the screen stays open and the complaint, its photo row and its file
        // are all kept; the server recorded nothing.
        assertFalse(a.isFinishing)
        assertEquals(1, db.photosDao().getPhotosRaw().count { File(it.path).exists() })
        assertEquals(1, db.reclamacoesDao().getReclamacao().blockingFirst().size)
        assertTrue(TestErp.server.complaints().isEmpty())
    }
}
