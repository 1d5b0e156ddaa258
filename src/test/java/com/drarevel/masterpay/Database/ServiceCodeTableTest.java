/*
 * Stores two service codes in the app's Room table and reads them back through the DAO, by a
 * fragment of a name and by a pivot id. freshDatabase first drops the DatabaseClient singleton, so
 * a database is built for this test's application. Every DAO call goes through offMain, which
 * blocks until the call finishes.
 */
package com.drarevel.masterpay.Database;

import static org.junit.Assert.assertEquals;

import com.drarevel.masterpay.JobRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ServiceCodeTableTest {

    /**
     * The url is derived from the id (7 gives "url7"); only id, pivot and name are checked below.
     */
    private static ServiceCode code(int id, int pivot, String name) {
        ServiceCode code = new ServiceCode();
        code.setId(id);
        code.setPivotServiceId(pivot);
        code.setServiceName(name);
        code.setUrl("url" + id);
        return code;
    }

    /** Room refuses the main thread, so the table is used from another one, as the app does. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        // Each call gets a new single-thread executor, and get blocks. A DAO exception comes back
        // wrapped in an ExecutionException and fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void storedCodesAreFoundByNameAndPivotId() throws Exception {
        JobRun.freshDatabase();
        final ServiceCodeDao dao = DatabaseClient.getInstance(RuntimeEnvironment.getApplication())
                .getAppDatabase().serviceCodeDao();
        offMain(new Callable<Void>() {
            @Override
            public Void call() {
                dao.insertServiceCode(Arrays.asList(code(7, 70, "Vodafone charge"), code(25, 250, "Electricity")));
                return null;
            }
        });

        List<ServiceCode> found = offMain(new Callable<List<ServiceCode>>() {
            @Override
            public List<ServiceCode> call() {
                // "dafo" lies inside "Vodafone charge", so the search matches within names, not
                // only at their start. "Electricity" lacks it, hence exactly one row.
                return dao.getSearchedServiceCode("dafo");
            }
        });
        assertEquals(1, found.size());
        assertEquals("Vodafone charge", found.get(0).getServiceName());
        assertEquals(7, found.get(0).getId());
        assertEquals(Integer.valueOf(25), offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Pivot 250 was stored with id 25, so the lookup returns that id as an Integer.
                return dao.getServiceCode(250);
            }
        }));
    }
}
