/*
 * Holds fleet-card values as public strings that start empty and each carry an ExtDataName key
 * equal to the upper-cased field name. It shares most of its fields and keys with
 * FleetCardRequest. It adds PurchaseRestrictions and RestrictedProductData and has no
 * FleetPromptCode, VehicleUsageCode or RestrictionCode. As in the request, five deprecated ...No
 * fields stand beside ...Number fields with separate keys.
 */
package com.pax.poslink.entity;

import com.pax.poslink.internal.model.ExtDataName;

/**
 * A field nobody assigns keeps its empty-string default, so test for "" rather than null.
 * Deprecated and current forms such as VehicleNo and VehicleNumber are kept as separate fields. A
 * reader who wants one value may need to check both. Several of the existing doc comments give the
 * key text, such as ODOMETER or TRIPNUMBER, rather than a description.
 */
public class FleetCardResponse {
    /**
     * ODOMETER
     */
    @ExtDataName("ODOMETER")
    public String Odometer = "";

    /**
     * VehicleNo
     */
    @ExtDataName("VEHICLENO")
    @Deprecated
    public String VehicleNo = "";

    /**
     * VehicleNumber
     */
    @ExtDataName("VEHICLENUMBER")
    public String VehicleNumber = "";

    /**
     * JobNo
     */
    @ExtDataName("JOBNO")
    @Deprecated
    public String JobNo = "";

    /**
     * JobNumber
     */
    @ExtDataName("JOBNUMBER")
    public String JobNumber = "";

    /**
     * DriverId
     */
    @ExtDataName("DRIVERID")
    public String DriverId = "";

    /**
     * EmployeeNo
     */
    @ExtDataName("EMPLOYEENO")
    @Deprecated
    public String EmployeeNo = "";

    /**
     * EmployeeNumber
     */
    @ExtDataName("EMPLOYEENUMBER")
    public String EmployeeNumber = "";

    /**
     * LicenseNo
     */
    @ExtDataName("LICENSENO")
    @Deprecated
    public String LicenseNo = "";

    /**
     * LicenseNumber
     */
    @ExtDataName("LICENSENUMBER")
    public String LicenseNumber = "";

    /**
     * JobId
     */
    @ExtDataName("JOBID")
    public String JobId = "";

    /**
     * DepartmentNo
     */
    @ExtDataName("DEPARTMENTNO")
    @Deprecated
    public String DepartmentNo = "";

    /**
     * DepartmentNumber
     */
    @ExtDataName("DEPARTMENTNUMBER")
    public String DepartmentNumber = "";

    /**
     * CustomerData
     */
    @ExtDataName("CUSTOMERDATA")
    public String CustomerData = "";

    /**
     * UserId
     */
    @ExtDataName("USERID")
    public String UserId = "";

    /**
     * VehicleId
     */
    @ExtDataName("VEHICLEID")
    public String VehicleId = "";

    /**
     * PurchaseRestrictions
     */
    @ExtDataName("PURCHASERESTRICTIONS")
    public String PurchaseRestrictions = "";

    /**
     * RestrictedProductData
     */
    @ExtDataName("RESTRICTEDPRODUCTDATA")
    public String RestrictedProductData = "";

    /**
     * HUBOMETER
     * <p>
     * Total accumulated distance travelled.
     */
    @ExtDataName("HUBOMETER")
    public String Hubometer = "";

    /**
     * MAINTENANCEID
     * <p>
     * Maintenance interval identifier.
     */
    @ExtDataName("MAINTENANCEID")
    public String MainTenanceId = "";

    /**
     * FLEETPONUMBER
     */
    @ExtDataName("FLEETPONUMBER")
    public String FleetPoNumber = "";

    /**
     * REEFERHOURS
     * <p>
     * Total accumulated run time of the reefer related equipment.
     */
    @ExtDataName("REEFERHOURS")
    public String ReeferHours = "";

    /**
     * TRAILERID
     * <p>
     * Indicate trailer ID
     */
    @ExtDataName("TRAILERID")
    public String TrailerId = "";

    /**
     * TRIPNUMBER
     */
    @ExtDataName("TRIPNUMBER")
    public String TripNumber = "";

    /**
     * UNITID
     */
    @ExtDataName("UNITID")
    public String UnitId = "";

    /**
     * ADDITIONALFLEETDATA1
     */
    @ExtDataName("ADDITIONALFLEETDATA1")
    public String AdditionalFleetData1 = "";

    /**
     * ADDITIONALFLEETDATA2
     */
    @ExtDataName("ADDITIONALFLEETDATA2")
    public String AdditionalFleetData2 = "";
}
