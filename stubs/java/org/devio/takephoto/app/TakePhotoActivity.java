// Stand-in for TakePhoto's TakePhotoActivity: b() hands out the TakePhoto helper, whose results come
// back through a(j) (taken), a(j, String) (failed) and a() (cancelled); subclasses override them.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;

import org.devio.takephoto.b.j;

public class TakePhotoActivity extends Activity {

    private TakePhoto takePhoto;

    public TakePhoto b() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        b().onActivityResult(requestCode, resultCode, data);
    }

    public void a(j result) {
    }

    public void a(j result, String msg) {
    }

    public void a() {
    }
}
