/*
 * Carries fleet-card data as public string fields that each start as an empty string and carry an
 * ExtDataName key equal to the field name in upper case. Five older fields, VehicleNo, JobNo,
 * EmployeeNo, LicenseNo and DepartmentNo, are deprecated beside their ...Number replacements. They
 * are separate fields with separate keys.
 */
package com.pax.poslink.entity;

import com.pax.poslink.internal.model.ExtDataName;

/**
 * The whole class is deprecated; FleetCardRequest holds exactly this set of fields with the same
 * keys, in the same order.
 */
@Deprecated
public class FleetCard {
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
     * The fields from here down have no doc comment; their key is still the upper-cased field
     * name.
     */
    @ExtDataName("CUSTOMERDATA")
    public String CustomerData = "";
    @ExtDataName("USERID")
    public String UserId = "";
    @ExtDataName("VEHICLEID")
    public String VehicleId = "";
    /**
     * FleetPromptCode, VehicleUsageCode and RestrictionCode appear here and in FleetCardRequest
     * but not in FleetCardResponse.
     */
    @ExtDataName("FLEETPROMPTCODE")
    public String FleetPromptCode = "";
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
     * Like the rest, this field starts as an empty string, so an unset field reads as "" and not
     * null unless someone assigns null.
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
