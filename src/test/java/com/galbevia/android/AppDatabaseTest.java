/*
 * Runs under Robolectric and checks that the application class is IlluminexApplication. It then
 * saves two company groups through CompanyGroup.saveItems and reads them back through the
 * database's DAO.
 */
package com.galbevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbevia.android.models.CompanyGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application opens the app's Room database, which keeps what is saved. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static CompanyGroup group(int id, String name) {
        CompanyGroup group = new CompanyGroup();
        group.id = id;
        group.name = name;
        return group;
    }

    @Test
    public void savedCompanyGroupsAreReadBackInTheirOrder() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IlluminexApplication);
        CompanyGroup.saveItems(Arrays.asList(group(7, "Seven"), group(3, "Three")));

        List<CompanyGroup> stored = IlluminexApplication.getAppDatabase().companyGroupDao().getCompanyGroups();
        assertEquals(2, stored.size());
        assertEquals("Seven", stored.get(0).name);
        // The groups go in as ids 7 then 3, and the first one read back is "Seven" while the
        // second holds insertion_order_id 1. So the stored order follows the list passed in, not
        // the ids.
        assertEquals(1, stored.get(1).insertion_order_id);
    }
}
