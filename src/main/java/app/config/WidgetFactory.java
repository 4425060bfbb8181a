package app.config;

import com.bytedance.sdk.dp.DPDrawWidget;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;

/**
 * Makes the content SDK's widgets; the draw feed shows the backend's videos.
 */
public class WidgetFactory {
    private static WidgetFactory instance;

    public static WidgetFactory getInstance() {
        if (instance == null) {
            instance = new WidgetFactory();
        }
        return instance;
    }

    public IDPWidget createDraw(DPWidgetDrawParams params) {
        return new DPDrawWidget(params, "https://api.example/new/game/video");
    }
}
