/*
 * Host activity that supplies IndexFragment as its root delegate and routes activity results and
 * permission results. setRootDelegate points RainBow at this running instance before it returns
 * the root fragment. onActivityResult passes most results to the Tencent SDK listener and then to
 * the superclass. Permission results go to each fragment held by the support fragment manager.
 */
package com.solridex.mint;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.solvorio.rainbow.app.RainBow;
import com.solridex.mint.base.ProxyActivity;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.page.index.IndexFragment;
import com.solridex.mint.qq.RainbowQQClient;
import com.tencent.tauth.Tencent;

import java.util.List;

public class MainFiveActivity extends ProxyActivity {
    @Override
    public RainBowDelagate setRootDelegate() {
        // Points RainBow at this running instance before the root fragment is created.
        RainBow.init(getApplication()).withActivity(this);
        return new IndexFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are handed to the Tencent SDK listener, except requestCode 2, and requestCode 1
        // when resultCode is RESULT_OK. The superclass still gets every result.
        if ((requestCode != 1 || resultCode != RESULT_OK) && requestCode != 2) {
            RainbowQQClient.getInstance().getTencent();
            Tencent.onActivityResultData(requestCode, resultCode, data, RainbowQQClient.getInstance().getUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Guards against a null list; an empty list simply skips the loop.
        if (fragments == null) return;
        // Only top-level fragments of this activity get the call; a child fragment receives it
        // only if its parent passes it on.
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
