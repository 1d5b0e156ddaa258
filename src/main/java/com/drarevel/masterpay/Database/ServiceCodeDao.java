/*
 * Contract for storing ServiceCode rows: batch insert, name substring search, lookup by pivot
 * service id, and full listing.
 */
package com.drarevel.masterpay.Database;

import java.util.List;

public interface ServiceCodeDao {

    public void insertServiceCode(List<ServiceCode> serviceItem);

    public List<ServiceCode> getSearchedServiceCode(String value);

    public int getServiceCode(int pivotId);

    public List<ServiceCode> getAll();

}
