/*
 * Holds fleet-card fields for the request side as public strings that start empty and each carry
 * an ExtDataName key spelled as the field name in upper case. Its fields, order and keys match the
 * deprecated FleetCard class one for one, so values can be copied across field by field. The
 * deprecated ...No fields sit beside ...Number fields with different keys, so the two hold
 * separate values.
 */
package com.pax.poslink.entity;

import com.pax.poslink.internal.model.ExtDataName;

/**
 * MainTenanceId keeps its capital T while its key is MAINTENANCEID. FleetPromptCode,
 * VehicleUsageCode and RestrictionCode exist here but not in FleetCardResponse, which adds
 * PurchaseRestrictions and RestrictedProductData instead. Odometer, Hubometer and ReeferHours are
 * plain strings, so this class makes no numeric check on them.
 */
public class FleetCardRequest {
    /**
     * odometer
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
     * Department number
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
     * FleetPromptCode
     */
    @ExtDataName("FLEETPROMPTCODE")
    public String FleetPromptCode = "";

    /**
     * VehicleUsageCode
     */
    @ExtDataName("VEHICLEUSAGECODE")
    public String VehicleUsageCode = "";

    /**
     * Total accumulated distance travelled.
     */
    @ExtDataName("HUBOMETER")
    public String Hubometer = "";

    /**
     * Maintenance interval identifier.
     */
    @ExtDataName("MAINTENANCEID")
    public String MainTenanceId = "";

    /**
     * FleetPoNumber
     */
    @ExtDataName("FLEETPONUMBER")
    public String FleetPoNumber = "";

    /**
     * Total accumulated run time of the reefer related equipment.
     */
    @ExtDataName("REEFERHOURS")
    public String ReeferHours = "";

    /**
     * Restriction code
     */
    @ExtDataName("RESTRICTIONCODE")
    public String RestrictionCode = "";

    /**
     * Indicate trailer ID
     */
    @ExtDataName("TRAILERID")
    public String TrailerId = "";

    /**
     * TripNumber
     */
    @ExtDataName("TRIPNUMBER")
    public String TripNumber = "";

    /**
     * Unit ID
     */
    @ExtDataName("UNITID")
    public String UnitId = "";

    /**
     * Additional fleet data
     */
    @ExtDataName("ADDITIONALFLEETDATA1")
    public String AdditionalFleetData1 = "";

    /**
     * Additional fleet data
     */
    @ExtDataName("ADDITIONALFLEETDATA2")
    public String AdditionalFleetData2 = "";
}
