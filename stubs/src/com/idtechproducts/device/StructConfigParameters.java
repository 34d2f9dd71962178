// Stand-in for the IDTech reader SDK (not served): an auto-config profile.
package com.idtechproducts.device;

public class StructConfigParameters {
}
