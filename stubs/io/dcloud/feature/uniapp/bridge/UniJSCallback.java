// Stand-in for the uni-app host's callback that carries an answer back to a page's JS.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
