/*
 * Lets the user share an image file through one of three targets. getInstance stores the file path
 * in the fragment arguments, and onCreateDialog reads it back, binds the views and starts
 * ShareImageOnSubscribe. A button click builds an ACTION_SEND intent for the chosen app, attaches
 * the file and share text, and starts it only if an activity can handle it. onDestroy unsubscribes
 * the pending image work.
 */
package com.zenvivel.weather.ui.main;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareFragmentDialog extends DialogFragment implements View.OnClickListener {

    String imagePath;
    private Subscription mShareImageSubscription;
    public static ShareFragmentDialog getInstance(String imagePath) {
        ShareFragmentDialog fragmentDialog = new ShareFragmentDialog();
        Bundle bundle = new Bundle();
        // Arguments are kept across fragment recreation, unlike a plain field, so the path
        // survives a restore.
        bundle.putString("KEY_SHARE_IMAGE_PATH", imagePath);
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    @Bind(R.id.iv_share_image) ImageView mShareImage;
    @Bind(R.id.bt_share_first) RoundedImageView mShareFirst;
    @Bind(R.id.bt_share_second) RoundedImageView mShareSecond;
    @Bind(R.id.bt_share_third) RoundedImageView mShareThird;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        imagePath = getArguments().getString("KEY_SHARE_IMAGE_PATH");

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share_dialog);
        ButterKnife.bind(this, dialog);
        mShareFirst.setImageResource(R.drawable.ic_sina);
        mShareSecond.setImageResource(R.drawable.ic_wechat);
        mShareThird.setImageResource(R.drawable.ic_wechar_moments);
        // subscribeOn runs the subscribe work on the IO scheduler, and observeOn delivers the
        // success and error callbacks on the main thread.
        mShareImageSubscription = Observable.create(new ShareImageOnSubscribe(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareImageSuccessAction(this), new ShareImageErrorAction(this));
        return dialog;
    }

    @OnClick({R.id.bt_share_first, R.id.bt_share_second, R.id.bt_share_third})
    @Override
    public void onClick(View v) {
        Uri uri;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // Views are compared by identity. A view matching none of the three leaves the intent with
        // no package, so any handler of image/png sends could receive it.
        if (v == mShareFirst) {
            intent.setPackage("com.sina.weibo");
            addShareExtras(intent, "weibo");
        } else if (v == mShareSecond) {
            intent.setPackage("com.tencent.mm");
            // Setting the component makes the intent explicit and names the exact activity. The
            // second and third buttons use the same package and differ only by this component.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            addShareExtras(intent, "weixin");
        } else if (v == mShareThird) {
            intent.setPackage("com.tencent.mm");
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            addShareExtras(intent, "weixin_timeline");
        }
        uri = Uri.fromFile(new File(imagePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // resolveActivityInfo returns null when no installed activity matches, for example when
        // the target app is absent. In that case the toast is shown instead of letting
        // startActivity throw ActivityNotFoundException.
        if (intent.resolveActivityInfo(getContext().getPackageManager(), 0) != null) {
            startActivity(intent);
        } else {
            ToastUtil.toast(getActivity().getApplicationContext(), getString(R.string.app_un_install), Toast.LENGTH_SHORT);
        }
    }

    private void addShareExtras(Intent intent, String type) {
        // The type string becomes the value of the link's from query parameter, for example
        // "weixin" for the second button.
        String url = "http://topic.example:16070/shareApp?publishType=china&from=" + type;
        App.logger.st(getContext(), url);
        // share_content is formatted with the url as its argument, and the same text fills both
        // the text and the subject extras.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, url));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_content, url));
    }


    @Override
    public void onDestroy() {
        if (mShareImageSubscription != null) {
            mShareImageSubscription.unsubscribe();
        }
        super.onDestroy();
        dismissAllowingStateLoss();
    }
}
