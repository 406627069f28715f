/*
 * Loads the bundled asset named "cfg" as UTF-8 text and parses it into a ConfigData, which is then
 * used to answer section/key lookups. One instance is shared, and the parsed data is held through
 * a SoftReference, so the garbage collector may drop it and the next lookup parses the asset
 * again. The Context comes from the Distribution provider, so lookups return null until
 * Distribution.init has supplied a provider.
 */
package com.cmcm.cmnews.commonlibrary.internal.distribution;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;

public class AssetConfig
{

    // ////////////////////////////////////////////////////////////////
    // Constants
    // ////////////////////////////////////////////////////////////////

    private static final String ENCODING = "utf-8";
    /**
     * Created lazily by the synchronized getInstance, so only one instance is ever built.
     */
    private static AssetConfig instance = null;

    /**
     * Section and key that OemFlags uses to read its flag word from the asset.
     */
    public final static String SECTION = "global";
    public final static String OEM_DISTRIBUTE_KEY = "flag_oem_distribute_control";

    // ////////////////////////////////////////////////////////////////
    // Configuration Cache
    // ////////////////////////////////////////////////////////////////

    private SoftReference<ConfigData> cache = null;

    // ////////////////////////////////////////////////////////////////
    // Public
    // ////////////////////////////////////////////////////////////////

    public static synchronized AssetConfig getInstance()
    {
        if (null == instance)
        {
            instance = new AssetConfig();
        }
        return instance;
    }

    /**
     * Synchronized, so two threads cannot parse the asset at the same time or race on the cache
     * field.
     */
    public synchronized String getValue(String section, String key)
    {
        final ConfigData config = loadConfig();
        if (null == config)
        {
            return null;
        }
        return config.getValue(section, key);
    }

    // ////////////////////////////////////////////////////////////////
    // Private
    // ////////////////////////////////////////////////////////////////

    private AssetConfig()
    {
    }

    /**
     * Returns the cached data while the soft reference still holds it, and otherwise rebuilds it
     * from the asset. It returns null without caching when there is no context or asset manager,
     * or when parse reports failure, so a later call tries again.
     */
    private ConfigData loadConfig()
    {
        ConfigData config = null;
        if (null != cache)
        {
            config = cache.get();
            if (null != config)
            {
                return config;
            }
        }

        final Context baseContext = Distribution
                .getProvider()
                .getContext();
        if (null == baseContext)
        {
            return null;
        }
        // The application context is used so that the returned assets are not tied to whatever
        // shorter-lived context the provider handed back.
        final Context context = baseContext.getApplicationContext();
        if (null == context)
        {
            return null;
        }

        final AssetManager manager = context.getAssets();
        if (null == manager)
        {
            return null;
        }

        config = new ConfigData();
        InputStream is = null;
        InputStreamReader reader = null;

        try
        {
            is = manager.open("cfg");
            reader = new InputStreamReader(is, ENCODING);
            final boolean result = config.parse(reader);
            if (!result)
            {
                return null;
            }
        } catch (IOException ex)
        {
            ex.printStackTrace();
        } finally
        {
            // The reader and the stream are closed separately, each in its own try, so a failure
            // closing one still lets the other be closed.
            if (null != reader)
            {
                try
                {
                    reader.close();
                } catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }

            if (null != is)
            {
                try
                {
                    is.close();
                } catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        // Only reached when parse did not report failure.
        this.cache = new SoftReference<ConfigData>(config);
        return config;
    }
}
