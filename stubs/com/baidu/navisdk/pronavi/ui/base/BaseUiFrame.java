// Stand-in for the navigation SDK's BaseUiFrame (com.baidu.navisdk.pronavi.ui.base): a state
// frame of a navigation page. From create to destroy it answers the api named after it through
// handleApi (the base knows no api and answers null); postEvent posts a state as an event.
package com.baidu.navisdk.pronavi.ui.base;

import android.view.View;

import com.baidu.navisdk.apicenter.ApiHandler;
import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.framework.statemachine.State;
import com.baidu.navisdk.pronavi.base.BaseUiContext;
import com.baidu.navisdk.uiframe.state.UiStateFrame;

public class BaseUiFrame<C extends BaseUiContext> extends UiStateFrame<C> {
    private final ApiHandler frameApi = this::handleApi;

    public BaseUiFrame(String name, C context, View view) {
        super(name, context, view);
    }

    public void postEvent(State state) {
        postEventState(state);
    }

    public ApiResult handleApi(ApiRequest api) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context.registerApi(getName(), frameApi);
    }

    @Override
    public void onDestroy() {
        context.unregisterApi(getName());
        super.onDestroy();
    }
}
