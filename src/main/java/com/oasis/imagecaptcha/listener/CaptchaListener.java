package com.oasis.imagecaptcha.listener;

/**
 * Asked for a new captcha when the dialog opens and on refresh.
 */
public interface CaptchaListener {
    void onLoadCaptcha();
}
