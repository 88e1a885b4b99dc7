package com.oasis.imagecaptcha.model;

import java.io.Serializable;
import java.util.List;

/**
 * A word captcha: its token and secret key, the image (Base64 PNG) and the words to tap in order;
 * on a check, the result.
 */
public class WordCaptchaGetIt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String secretKey;
    private String originalImageBase64;
    private List<String> wordList;
    private boolean result;

    public String getToken() {
        return token;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getOriginalImageBase64() {
        return originalImageBase64;
    }

    public List<String> getWordList() {
        return wordList;
    }

    public boolean isResult() {
        return result;
    }
}
