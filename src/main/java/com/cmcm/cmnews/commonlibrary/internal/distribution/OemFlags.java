/*
 * Supplies the OEM flag word: first from a static field, then from the stored setting, and then by
 * parsing the asset config value as a decimal long and saving the result back to settings. getFlag
 * reads single bits of that word.
 */
package com.cmcm.cmnews.commonlibrary.internal.distribution;

public class OemFlags
{

    // ////////////////////////////////////////////////////////////////
    // Constants
    // ////////////////////////////////////////////////////////////////

    private static final String CACHE_KEY = "assets_cfg_"
            + AssetConfig.OEM_DISTRIBUTE_KEY;

    // ////////////////////////////////////////////////////////////////
    // Cached Value
    // ////////////////////////////////////////////////////////////////

    private static long cachedValue = 0;

    // ////////////////////////////////////////////////////////////////
    // Public
    // ////////////////////////////////////////////////////////////////

    public static long getFlags()
    {
        if (0 != cachedValue)
        {
            return cachedValue;
        }
        // A previously saved word lets later runs skip reading and parsing the asset.
        cachedValue = Distribution.getProvider().getSetting(CACHE_KEY, 0l);

        if (0 != cachedValue)
        {
            return cachedValue;
        }

        final String value = AssetConfig.getInstance().getValue(
                AssetConfig.SECTION, AssetConfig.OEM_DISTRIBUTE_KEY);
        if (null == value)
        {
            return 0;
        }

        try
        {
            // A value that is not a number leaves the field unchanged. In that case the save below
            // stores whatever the field held.
            cachedValue = Long.valueOf(value);
        } catch (NumberFormatException ex)
        {
            ex.printStackTrace();
        }

        Distribution
                .getProvider()
                .putSetting(CACHE_KEY, cachedValue);

        return cachedValue;
    }

    /**
     * Returns the masked bit, for example 4 for index 2 when that bit is set, not 1. Outside the
     * first-install state it always returns 0, so every feature counts as allowed.
     */
    public static long getFlag(int index)
    {
        if (AppVersionTracker.isFirstInstall())
        {
            return getFlags() & (1L << index);
        } else
        {
            return 0;
        }
    }
}
