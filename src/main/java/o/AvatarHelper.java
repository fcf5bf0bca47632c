package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.quavivik.hjclass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Picks a new avatar: a choice between album and camera, the pick and crop intents (results go to
 * the activity's onActivityResult under the given request codes), and reading and writing the image.
 */
public class AvatarHelper {

    public interface Listener {
        void onChooseAlbum();

        void onChooseCamera();
    }

    private final Activity activity;

    public AvatarHelper(Activity activity) {
        this.activity = activity;
    }

    public void showPicker(final Listener listener) {
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getString(R.string.kids_profile_avatar_album),
                        activity.getString(R.string.kids_profile_avatar_camera)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onChooseAlbum();
                        } else {
                            listener.onChooseCamera();
                        }
                    }
                }).show();
    }

    /** The album answers with the picked image's uri in its result; there is none beforehand. */
    public Uri openAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
        return null;
    }

    /** The camera writes into a file of the app's cache; its uri is returned. */
    public Uri openCamera(int requestCode) {
        Uri uri = fileUri("avatar_camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /** A square crop of the image, written into the cache file avatar_crop.jpg. */
    public void cropImage(int requestCode, Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri("avatar_crop.jpg"));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public Bitmap loadBitmap(Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bitmap as JPEG into the cache file avatar_upload.jpg and emits that file. */
    public Observable<File> saveBitmap(final Bitmap bitmap) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                File file = new File(activity.getCacheDir(), "avatar_upload.jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return file;
            }
        });
    }

    private Uri fileUri(String name) {
        return FileProvider.getUriForFile(activity, FileAuthorityHelper.getAuthority(activity),
                new File(activity.getCacheDir(), name));
    }
}
