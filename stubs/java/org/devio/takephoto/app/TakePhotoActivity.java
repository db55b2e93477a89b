// Stand-in for TakePhoto's TakePhotoActivity: getTakePhoto() hands out the TakePhoto helper, whose
// results come back through takeSuccess, takeFail and takeCancel; subclasses override them.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;

import org.devio.takephoto.model.TResult;

/**
 * Unlike the library, this saves no instance state, so a recreated activity forgets the pending
 * output paths.
 */
public class TakePhotoActivity extends Activity {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
