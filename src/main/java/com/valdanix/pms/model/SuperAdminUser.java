/*
 * BaseUser subtype stored with userType "SuperAdmin". It counts as a non-virtual user and is not
 * placed under resource permission control.
 */
package com.valdanix.pms.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("SuperAdmin")
public class SuperAdminUser extends BaseUser {

    @Override
    @Transient
    public boolean isVirtualUser() {
        return false;
    }

    @Override
    @Transient
    public boolean isPmsControl() {
        return false;
    }

}
