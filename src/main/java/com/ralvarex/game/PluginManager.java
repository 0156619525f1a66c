/*
 * Loads plugin objects by class name through reflection, keeps them in mPluginMap under their
 * short names, and passes Android activity lifecycle and result calls on to each of them. init has
 * to run before anything else, because getPlugin and every forwarding method read only what init
 * put in the map; before init they return null or loop over nothing. The map is a HashMap, so
 * plugins receive each callback in no fixed order.
 */
package com.ralvarex.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvarex.game.plugins.Plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class PluginManager {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    public static PluginManager instance;

    public static final String PACKAGE_NAME = "com.ralvarex.game.plugins.";

    /**
     * Keyed by the short name from the list; a repeated name replaces the earlier instance.
     */
    public HashMap<String, Plugin> mPluginMap = new HashMap<>();

    public static PluginManager getInstance(){
        if(instance == null)
            instance = new PluginManager();
        return instance;
    }

    public void init(Activity activity){
        // plugin class names, separated by ':'
        String plugins = "Bugly";
        // An empty list skips both the loading and the init loop below.
        if(!Objects.equals(plugins, "")){
            // One try covers the whole loop, so the first name whose class fails to load,
            // construct or cast stops the names after it; instances already put stay in the map
            // and are still initialised below.
            try{
                String[] pluginsArray = plugins.split(":");
                for(String plugin : pluginsArray) {
                    // The name is appended to PACKAGE_NAME, so "Bugly" resolves to
                    // com.ralvarex.game.plugins.Bugly, which needs a public no-arg constructor.
                    Plugin pluginObj = (Plugin) Class.forName(PACKAGE_NAME + plugin).newInstance();
                    mPluginMap.put(plugin, pluginObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Application application = activity.getApplication();
            // Runs over the whole map, so a second init call initialises every entry again, the
            // kept ones as well as the new ones.
            for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
                entry.getValue().init(application);
            }
        }
    }

    public Plugin getPlugin(String name){
        return mPluginMap.get(name);
    }

    /**
     * pluginName must be one that init loaded; for any other name getPlugin returns null and the
     * execute call throws NullPointerException.
     */
    public void executePluginMethod(String pluginName, String methodName, Vector params){
        Plugin plugin = getPlugin(pluginName);
        plugin.execute(methodName, params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Activity activity) {
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onCreate();
        }
    }

    public void onStart(){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onStart();
        }
    }

    public void onRestart(){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onRestart();
        }
    }

    public void onPause(){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onPause();
        }
    }

    public void onResume(){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onResume();
        }
    }

    public void onStop(){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onStop();
        }
    }

    public void onDestroy(){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onDestroy();
        }
    }

    public void onNewIntent(Intent intent){
        for(Map.Entry<String, Plugin> entry : mPluginMap.entrySet()){
            entry.getValue().onNewIntent(intent);
        }
    }

}
