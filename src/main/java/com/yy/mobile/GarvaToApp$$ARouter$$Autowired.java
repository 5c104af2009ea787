package com.yy.mobile;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$PluginInitalizer$$client;

/**
 * Called through ARouter.getInstance().inject(this) in GarvaToApp.onCreate. It sets the static
 * pluginInitializer that addPluginRouteMap reads immediately after.
 */
public class GarvaToApp$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    GarvaToApp substitute = (GarvaToApp)target;
      substitute.pluginInitializer = new ARouter$$PluginInitalizer$$client();
          //For nested injection.
      this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
    
  }
}
