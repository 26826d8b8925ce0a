/*
 * Turns relative src values in img and video tags of an HTML string into absolute ones by putting
 * the base URL of the current environment in front of them. That environment is the one named by
 * the stored "currentEnv" preference, or else the default from HttpConstants.
 */
package com.sytenix.clink2.util;

import android.text.TextUtils;

import com.sytenix.clink2.http.HttpConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {
    /**
     * A non-empty stored tag always wins over the default host; the default is only used when
     * nothing is stored.
     */
    public static HttpConstants.EnvHost getCurrentEnv(){
        HttpConstants.EnvHost envHost = HttpConstants.getEnvHost();
        String currentEnv = SPUtils.getInstance().getString("currentEnv");
        if(StringUtil.isNotEmpty(currentEnv)){
            return HttpConstants.EnvHost.getByTag(currentEnv);
        }
        return envHost;
    }

    public static String handleImageStr(String source) {
        // The outer pattern finds whole img or video tags in any letter case; the inner pattern
        // then reads the src attribute from each matched tag.
        Pattern imgPattern = Pattern.compile("<(?:img|video)\\b[^>]*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        // The matcher keeps the original string, so giving source a new value inside the loop does
        // not change which tags are found.
        Matcher matcher = imgPattern.matcher(source);
        while (matcher.find()) {
            String group = matcher.group();
            // Group 1 is the value without quotes; group 0 is the whole "src=..." text, including
            // the opening quote and any closing quote, so it is exactly the text that gets
            // replaced.
            Pattern pattern = Pattern.compile("src\\s*=\\s*[\"\']?([^\"\'\\s>]*)([\"\']?)");
            Matcher m = pattern.matcher(group);
            while (m.find()) {
                if (m.groupCount() >= 2) {
                    String src = m.group(0);
                    String source0 = m.group(1);
                    // An empty src value is left untouched.
                    if (!TextUtils.isEmpty(source0)) {
                        // 相对路径补全为当前环境的地址
                        if (!source0.startsWith("http://") && !source0.startsWith("https://")) {
                            // Relative value "/a.png" with base URL B becomes src="B/a.png".
                            // replace works on the whole document, so every copy of the same src
                            // text is rewritten at once.
                            source = source.replace(src, "src=\"" + getCurrentEnv().baseUrl + source0 +
                                    "\"");
                        }
                    }
                }
            }
        }
        return source;
    }
}
