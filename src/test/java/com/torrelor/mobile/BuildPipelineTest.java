/*
 * Checks in one test that app code runs and that resources resolve under Robolectric.
 */
package com.torrelor.mobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torrelor.mobile.util.DecimalUtils;

/** The build's own pipeline: app code compiled, resources reached through R under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void resourcesAndAppCodeAreInTheBuild() {
        // The expected text asks for a thousands separator and drops the third decimal rather than
        // rounding it: 1234.567 gives 1,234.56.
        assertEquals("1,234.56", DecimalUtils.Format2(1234.567));
        // The label the package manager reports for the app must match the app_name string
        // resolved through R.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                RuntimeEnvironment.getApplication().getApplicationInfo().loadLabel(
                        RuntimeEnvironment.getApplication().getPackageManager()).toString());
    }
}
