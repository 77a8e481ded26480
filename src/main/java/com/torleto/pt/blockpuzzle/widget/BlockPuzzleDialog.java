/*
 * Shows a slider captcha in a dialog built in code. Each show fetches a background image, a piece
 * image and a token, and the slider moves the piece across the background. Releasing the slider
 * sends its position for checking, and the token field links each load to the check that follows
 * it. A passed check dismisses the dialog and hands the listener a string made of the token and
 * the position JSON. A rejected or failed check loads a new puzzle, so every retry uses fresh
 * images.
 */
package com.torleto.pt.blockpuzzle.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torleto.pt.blockpuzzle.model.CaptchaCheckIt;
import com.torleto.pt.blockpuzzle.model.CaptchaGetIt;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 滑块拼图验证：拖动滑块把拼图块移到缺口处，校验通过后把验证值交给监听者
 */
public class BlockPuzzleDialog extends Dialog {

    /**
     * 拼图背景的宽（服务器坐标）
     */
    private static final int PUZZLE_WIDTH = 310;

    /**
     * Receives token---pointJson after a passed check, by which time the dialog is already
     * dismissed.
     */
    public interface OnResultsListener {
        void onResultsClick(String result);
    }

    private final ImageView backImage;
    private final ImageView pieceImage;
    private final SeekBar slider;
    private final TextView tipView;
    private OnResultsListener onResultsListener;
    /**
     * Token of the puzzle now shown. It is null until a load succeeds, is replaced by each reload,
     * and is sent with every check.
     */
    private String token;

    public BlockPuzzleDialog(Context context) {
        super(context);
        setTitle("请完成安全验证");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        FrameLayout puzzle = new FrameLayout(context);
        backImage = new ImageView(context);
        backImage.setAdjustViewBounds(true);
        pieceImage = new ImageView(context);
        pieceImage.setAdjustViewBounds(true);
        puzzle.addView(backImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        puzzle.addView(pieceImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(puzzle);
        slider = new SeekBar(context);
        // Progress runs from 0 to 310, so the progress value itself is the x in server
        // coordinates.
        slider.setMax(PUZZLE_WIDTH);
        root.addView(slider);
        tipView = new TextView(context);
        tipView.setText("向右拖动滑块填充拼图");
        root.addView(tipView);
        setContentView(root);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scales server x to screen pixels. With the background laid out 620 px wide,
                // progress 155 moves the piece 155 * 620 / 310 = 310 px. Before layout the width
                // is 0 and the piece is left where it is.
                if (backImage.getWidth() > 0) {
                    pieceImage.setTranslationX(progress * backImage.getWidth() / (float) PUZZLE_WIDTH);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the slider sends a check, so dragging back and forth costs no
                // requests.
                checkPuzzle(seekBar.getProgress());
            }
        });
    }

    public void setOnResultsListener(OnResultsListener onResultsListener) {
        this.onResultsListener = onResultsListener;
    }

    @Override
    public void show() {
        super.show();
        // Each show fetches a new puzzle once the dialog is up.
        loadPuzzle();
    }

    private void loadPuzzle() {
        // When progress was not already 0, this also fires onProgressChanged, which moves the
        // piece back to the left edge.
        slider.setProgress(0);
        // 旧的拼图已用过，新图到之前不显示
        backImage.setImageDrawable(null);
        pieceImage.setImageDrawable(null);
        Map<String, Object> map = new HashMap<>();
        map.put("captchaType", "blockPuzzle");
        IdeaApi.getApiService().getPictureVerifyCode(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<CaptchaGetIt>() {
                    @Override
                    public void onSuccess(CaptchaGetIt result) {
                        // No repData means no puzzle was issued: the server message is shown and
                        // the previous token stays.
                        if (result.getRepData() == null) {
                            tipView.setText(result.getRepMsg());
                            return;
                        }
                        token = result.getRepData().getToken();
                        backImage.setImageBitmap(decode(result.getRepData().getOriginalImageBase64()));
                        pieceImage.setImageBitmap(decode(result.getRepData().getJigsawImageBase64()));
                    }

                    @Override
                    public void onFail(Throwable error) {
                        tipView.setText("验证码加载失败");
                    }
                });
    }

    /**
     * 以滑块位置（服务器坐标的 x）校验
     */
    void checkPuzzle(int x) {
        // Progress 123 gives {"x":123.0,"y":5.0}; only x follows the slider.
        String pointJson = "{\"x\":" + x + ".0,\"y\":5.0}";
        Map<String, Object> map = new HashMap<>();
        map.put("captchaType", "blockPuzzle");
        map.put("token", token);
        map.put("pointJson", pointJson);
        // Built before the request, so the listener gets exactly the token and point that were
        // checked, even if a reload changes the token field later.
        String verification = token + "---" + pointJson;
        IdeaApi.getApiService().checkPictureVerifyCode(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<CaptchaCheckIt>() {
                    @Override
                    public void onSuccess(CaptchaCheckIt result) {
                        // A check passes only with repData present and result true. Any other
                        // answer shows a toast and replaces the puzzle, so the next try uses a new
                        // token.
                        if (result.getRepData() != null && result.getRepData().isResult()) {
                            dismiss();
                            if (onResultsListener != null) {
                                onResultsListener.onResultsClick(verification);
                            }
                        } else {
                            XToastUtils.toast("验证失败，请重试");
                            loadPuzzle();
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // A failed request reloads the puzzle without a toast.
                        loadPuzzle();
                    }
                });
    }

    private static Bitmap decode(String base64) {
        // Decodes the Base64 text with the default flags into bytes, then into a bitmap.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
