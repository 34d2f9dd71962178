/*
 * Decodes a batch reply that arrives as an array of string fields into a BatchResponse plus an XML
 * fragment of extra host data. unpack first uses the routeTable row for the reply type to place
 * the incoming fields into 30 fixed slots, then splits some slots into parts on the unit-separator
 * character or on "=". It walks actionTable row by row, fetching a whole slot or one of its parts
 * and passing it to setField, which writes the value into the response member named by the row's
 * destination index. Multi-line text and the name=value records of slot 19 become children of an
 * <ExtData> DOM, which is serialized and stored without its root tags in batchRes.ExtData.
 */
package com.pax.poslink;

import com.pax.poslink.report.ReportFieldFilter;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// setField indices:
//0: RC, 1: RT, 2: Credit Count, 3: Credit Amount, 4: Debit Count, 5: Debit Amount,
//6: EBT Count, 7: EBT Amount, 8: Gift Count, 9: Gift Amount, 10: Loyalty Count, 11: Loyalty Amount,
//12: Cash Count, 13: Cash Amount, 14: Check Count, 15: Check Amount, 16: Timestamp
// 17: TID, 18: MID, 19: Host Trace Num,
// 20: Batch No, 21: Auth code, 22: Host Code, 23: Host Response, 24: message, 26 SAF Total Count, 27: SAF Total Amount, 28: SAF Uploaded Count
// 29: SAF Uploaded Amount, 30: SAF Failed Count, 31: SAF Failed Total , 32: SAF Deleted Count, 33: BatchFailedRefNum, 34: Batch Failed count
// 35 - 47: TOR response info
class BatchUnpacker
{
	/*
	 * routeTable define pos of outFields in intField after intField would be
	 * separate
	 */
	static int routeTable[][] = {
			{ -1 },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28 },
			{ -1 },
			{ 0, 1, 2, 3, 4, 10, 11, 7, 8, 9, 19, 20 },
			{ -1 },
			{ 0, 1, 2, 3, 19, 20 },
			{ -1 },
			{ 0, 1, 2, 3, 4, 10, 11, 7, 8, 9, 19, 20 },
			{ -1 },
			{ 0, 1, 2, 3, 12, 13, 7, 14, 15, 16, 17, 20 },
			{ -1 },
			{ 0, 1, 2, 3, 18, 20 },
			{ -1 },
			{ 0, 1, 2, 3, 20 }
	};


	/**
	 * Holds slots 0 through 28 of the routed reply by position, in declaration order, with the SAF
	 * fields declared after fieldCount taking slots 26 to 28; unpack fills it but reads response
	 * values from its own slot array.
	 */
	class BatchFields
	{
		public String resultCode;// 0
		public String resultTxt;
		public String creditCount;
		public String creditAmount;
		public String debitCount;
		public String debitAmount;
		public String ebtCount;
		public String ebtAmount;
		public String giftCount;
		public String giftAmount;
		public String loyaltyCount;  // 10
		public String loyaltyAmount;
		public String cashCount;
		public String cashAmount;
		public String checkCount;
		public String checkAmount;

		public String timestamp;      // 16
		public String tid;
		public String mid;
		public String hostTraceNum;   // 19

		public String batchNum;       // 20
		public String authCode;
		public String hostCode;
		public String hostResponse;
		public String message;        //24
		/**
		 * Receives slot 25, which the actionTable row for destination 54 passes to setField as
		 * total tax data.
		 */
		public String spareField;

		/**
		 * Sizes the slot array in unpack: 30 slots, indices 0 to 29, so every routeTable entry and
		 * every actionTable source slot has to stay below 30.
		 */
		public int fieldCount( )
		{
			return 30;
		}

		public String safTotalCount; //SAF Total Count - 26
		public String safTotalAmount; //SAF Total Amount - 27
		public String safUploadedCount; //SAF Uploaded Count - 28
	};


	/**
	 * Replaced with a new instance on every unpack call, so it only reflects the latest reply.
	 */
	private BatchFields fields = null;
	/**
	 * Returns 0 after filling batchRes, or -1 when an actionTable row has no source slot or names
	 * an unknown package type; on -1 the response may already be partly filled, since rows are
	 * applied in order. type indexes routeTable and has to lie in 0 to 13. Entries of fields are
	 * read only through the route row, so entries beyond its length are dropped.
	 */
	public int unpack(int type, String[] fields, BatchResponse batchRes)
	{
		this.fields = new BatchFields( );

		final int batchFieldCount = this.fields.fieldCount( );
		final String[] batchFieldArray = new String[batchFieldCount];
		int varCount;

		{
			final int IntField_len = fields.length;
			final int routeLen = BatchUnpacker.routeTable[type].length;
			// Routes only as many fields as both the reply and the route row have; for type 3,
			// whose row has 12 entries, a reply of 8 fields routes 8 and one of 15 routes 12.
			varCount = IntField_len < routeLen ? fields.length : routeLen;
		}

		// fill default
		for( int i = 0; i < batchFieldCount; i++ )
			batchFieldArray[i] = "";

		// Example for type 3, whose route is {0,1,2,3,4,10,11,...}: fields[4] lands in slot 4,
		// fields[5] in slot 10 and fields[6] in slot 11.
		for( int i = 0; i < varCount; i++ )
		{
			final int index = BatchUnpacker.routeTable[type][i];
			// Negative route entries, such as the lone -1 of each even-numbered type, leave the
			// slot at its empty default, so such a type yields all-empty slots.
			if( index >= 0 && index < batchFieldCount )
				batchFieldArray[index] = fields[i];
		}

		// Mirrors slots 0 to 28 into the BatchFields record; the steps below still read
		// batchFieldArray directly.
		this.fields.resultCode = batchFieldArray[0];
		this.fields.resultTxt = batchFieldArray[1];
		this.fields.creditCount = batchFieldArray[2];
		this.fields.creditAmount = batchFieldArray[3];
		this.fields.debitCount = batchFieldArray[4];
		this.fields.debitAmount = batchFieldArray[5];
		this.fields.ebtCount = batchFieldArray[6];
		this.fields.ebtAmount = batchFieldArray[7];
		this.fields.giftCount = batchFieldArray[8];
		this.fields.giftAmount = batchFieldArray[9];

		this.fields.loyaltyCount = batchFieldArray[10];
		this.fields.loyaltyAmount = batchFieldArray[11];
		this.fields.cashCount = batchFieldArray[12];
		this.fields.cashAmount = batchFieldArray[13];
		this.fields.checkCount = batchFieldArray[14];
		this.fields.checkAmount = batchFieldArray[15];
		this.fields.timestamp = batchFieldArray[16];
		this.fields.tid = batchFieldArray[17];
		this.fields.mid = batchFieldArray[18];
		this.fields.hostTraceNum = batchFieldArray[19];

		this.fields.batchNum = batchFieldArray[20];
		this.fields.authCode = batchFieldArray[21];
		this.fields.hostCode = batchFieldArray[22];
		this.fields.hostResponse = batchFieldArray[23];
		this.fields.message = batchFieldArray[24];
		this.fields.spareField = batchFieldArray[25];
		this.fields.safTotalCount = batchFieldArray[26];
		this.fields.safTotalAmount = batchFieldArray[27];
		this.fields.safUploadedCount = batchFieldArray[28];

		// A fresh DOM with an <ExtData> root collects USS lines and unrecognised ExtDataList
		// records; if the builder can't be created the exception is only logged and document stays
		// null.
		DocumentBuilderFactory tFactory = DocumentBuilderFactory.newInstance( );
		DocumentBuilder tBuilder = null;
		Document document = null;
		try
		{
			tBuilder = tFactory.newDocumentBuilder( );
			document = tBuilder.newDocument( );
		}
		catch( ParserConfigurationException e1 )
		{
			Log.exceptionLog(e1);
		}
		Element rootElement = null;
		if( document != null )
		{
			rootElement = document.createElement( "ExtData" );
			document.appendChild( rootElement );
		}
		// split fields
		final String[][] subFields = new String[29][];
		{
			// Only these eight slots are split, so an actionTable row with a part index has to
			// name slot 4, 5, 6, 19, 20, 26, 27 or 28; the other entries of subFields stay null.
			// An empty slot splits to one empty part and trailing empty parts are dropped, so a
			// missing part is read as "" below.
			subFields[4] = batchFieldArray[4].split( "\u001F" );

			// Slot 5 holds per-tender values joined by "=": for "3=1=0=0=0=2=0=0", parts 0, 1 and
			// 5 reach setField 2, 4 and 12, giving CreditCount "3", DebitCount "1" and CashCount
			// "2".
			subFields[5] = batchFieldArray[5].split( "=" );
			subFields[6] = batchFieldArray[6].split( "=" );

			// Slot 19 has no actionTable row; its records are handled after the table loop.
			subFields[19] = batchFieldArray[19].split( "\u001F" );//ExtDataList
			subFields[20] = batchFieldArray[20].split( "\u001F" );
			subFields[26] = batchFieldArray[26].split( "=" );
			subFields[27] = batchFieldArray[27].split( "=" );
			// Slot 28 parts 0 to 12 go to setField 67 to 79; parts 2 to 5 are themselves
			// "="-joined lists that setField splits again.
			subFields[28] = batchFieldArray[28].split( "\u001F" );
		}

		// Copy the fields listed in actionTable to the response.
		for( int i = 0; i < BatchUnpacker.actionTable.length; i++ )
			{
				// If this field is not needed, skip it.
				if( BatchUnpacker.actionTable[i][5] == 0 )
					continue;

				// Find corresponding subfield.
				String data;
				// Column 1 is the source slot and column 2 the part within it; -1 in column 2
				// means the whole slot is used.
				if( BatchUnpacker.actionTable[i][2] >= 0 && BatchUnpacker.actionTable[i][1] >= 0 )
				{
					final String[] subField = subFields[BatchUnpacker.actionTable[i][1]];
					// A part beyond the split length, such as part 7 of a slot split into six,
					// reads as "".
					data = subField.length > BatchUnpacker.actionTable[i][2] ? subField[BatchUnpacker.actionTable[i][2]] : "";
				}
				else if( BatchUnpacker.actionTable[i][1] >= 0 )
				{
					data = batchFieldArray[BatchUnpacker.actionTable[i][1]];
				}
				else
				{
					// A row with a negative source slot ends the whole unpack with -1, leaving
					// later rows and the XML step undone.
					LogStaticWrapper.getLog().e("unpackBatch program error");
					return -1;
				}

				// Check the data structure.
				switch( BatchUnpacker.actionTable[i][3] )
				{
				// The labels 0 and 6 are compared with the FieldType ordinals stored in column 3,
				// so they have to match the ordinals of COPY and USS; a row with any other ordinal
				// reaches the default and makes unpack return -1.
				case 0: // COPY
					break;
				// Each unit-separator-delimited line of the value becomes a <Line> child of the
				// root, and an empty value adds nothing. Only the slot 11 row uses this type, and
				// it is the only row with column 4 set, so its text reaches the response only
				// through ExtData.
				case 6: // USS
					if( data.length( ) > 0 )
					{
						final String[] tlines = data.split( "\u001F" );
						for( int j = 0; j < tlines.length; j++ )
						{
							Element line = document.createElement( "Line" );
							line.appendChild( document.createTextNode( tlines[j] ) );
							rootElement.appendChild( line );
						}
					}
					break;
				default:
					return -1;
				}
				if( BatchUnpacker.actionTable[i][4] == 0 )
					setField( BatchUnpacker.actionTable[i][0], data, batchRes );
			}

		// Set other Host Information(ExtDataList)
		final String[] dataRecordList = subFields[19];
		// Runs after the table loop, so SAFFAILEDCOUNT and SAFFAILEDTOTAL records overwrite the
		// values setField 30 and 31 got from slots 16 and 17. An empty slot 19 splits to a single
		// empty record, which the missing-"=" check skips.
		for( int j = 0; j < dataRecordList.length; j++ )
		{
			// Split "name=value" records
			final String dataRecord = dataRecordList[j];
			// Splits at the first "=" only, so "NOTE=a=b" gives name "NOTE" and value "a=b".
			int separatorIndex = dataRecord.indexOf( "=" );
			if( separatorIndex == -1 )
			{
				continue;
			}
			String DataRecordName = dataRecord.substring( 0, separatorIndex );
			String DataRecordValue = dataRecord.substring( separatorIndex + 1 );

			// Every record is passed to the multi-merchant filter before the name checks,
			// including those also handled by the branches below.
			ReportFieldFilter.setMultiMerchantField( DataRecordName, DataRecordValue,batchRes.MultiMerchant );

			if( DataRecordName.equals( "SAFFAILEDCOUNT" ) )
			{
				setField(30,DataRecordValue,batchRes);
			}
			else if( DataRecordName.equals( "SAFFAILEDTOTAL" ) )
			{
				setField(31,DataRecordValue,batchRes);
			}
			else if( DataRecordName.equals( "FAILEDTRANSNO" ) )
			{
				// FAILEDTRANSNO and FAILEDCOUNT are the only source of setField 33 and 34; no
				// actionTable row writes those indices.
				setField(33,DataRecordValue,batchRes);
			}
			else if( DataRecordName.equals( "FAILEDCOUNT" ) )
			{
				setField(34,DataRecordValue,batchRes);
			}
			else if( DataRecordName.equals( "MM_NAME" ) )
			{
				// MM_NAME is stored under the element name MM_Name rather than under its record
				// name.
				Element line = document.createElement( "MM_Name" );
				line.appendChild( document.createTextNode( DataRecordValue ) );
				rootElement.appendChild( line );
			}
			else
			{
				// Any other record becomes an element named after the record, so "HOSTID=7" gives
				// <HOSTID>7</HOSTID>; a name that isn't a legal XML name, such as the empty one
				// from "=7", makes createElement throw a DOMException, which this method doesn't
				// catch.
				Element line = document.createElement( DataRecordName );
				line.appendChild( document.createTextNode( DataRecordValue ) );
				rootElement.appendChild( line );
			}
		}

		TransformerFactory tf = TransformerFactory.newInstance( );
		Transformer transformer;
		String strResponse = "";
		try
		{
			// Secure processing is turned on for the transformer; any serialization error below is
			// logged and leaves strResponse empty.
			tf.setFeature( javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true );
			transformer = tf.newTransformer( );
			DOMSource source = new DOMSource( document );
			transformer.setOutputProperty( OutputKeys.INDENT, "no" );
			// Omitting the declaration makes the output start with "<ExtData>", which the cut
			// after the length check relies on.
			transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
			ByteArrayOutputStream os = new ByteArrayOutputStream( 1024 );
			PrintWriter pw = new PrintWriter( os );
			StreamResult result = new StreamResult( pw );
			transformer.transform( source, result );
			// The bytes are decoded with the platform default charset the PrintWriter encoded
			// them in, before the tags are stripped.
			strResponse = os.toString( Charset.defaultCharset().name() );
		}
		catch( TransformerConfigurationException tce )
		{
			Log.exceptionLog(tce);
		}
		catch( IllegalArgumentException iae )
		{
			Log.exceptionLog(iae);
		}
		catch( TransformerException te )
		{
			Log.exceptionLog(te);
		}
		catch( UnsupportedEncodingException e )
		{
			Log.exceptionLog(e);
		}

		// A root with no children serializes as "<ExtData/>", 10 characters, and a failed
		// transform leaves "", so both fall under 12 and give an empty ExtData. Otherwise
		// "<ExtData>" is 9 characters and "</ExtData>" 10, so "<ExtData><Line>A</Line></ExtData>"
		// becomes "<Line>A</Line>".
		if( strResponse.length( ) < 12 )
		{
			batchRes.ExtData = "";
		}
		else
		{
			// strip the surrounding <ExtData> and </ExtData> tags
			batchRes.ExtData = strResponse.substring( 9, strResponse.length( ) - 10 );
		}

		return 0;
	}

	/**
	 * Writes value into the BatchResponse member for a destination index taken from actionTable
	 * column 0 or from the ExtDataList loop; index 25 and anything above 79 fall to the default
	 * and change nothing. Cases 35 to 47 and 67 to 79 write into batchRes.TORResponseInfo and
	 * batchRes.MerchantTotals, so those have to be non-null objects already.
	 */
	private void setField( int fieldIndex, String value, BatchResponse batchRes )
	{
		switch(fieldIndex)
		{
		case 0:
			batchRes.ResultCode = value;
			break;
		case 1:
			batchRes.ResultTxt = value;
			break;
		case 2:
			batchRes.CreditCount = value;
			break;
		case 3:
			batchRes.CreditAmount = value;
			break;
		case 4:
			batchRes.DebitCount = value;
			break;
		case 5:
			batchRes.DebitAmount = value;
			break;
		case 6:
			batchRes.EBTCount = value;
			break;
		case 7:
			batchRes.EBTAmount = value;
			break;
		case 8:
			batchRes.GiftCount = value;
			break;
		case 9:
			batchRes.GiftAmount = value;
			break;
		case 10:
			batchRes.LoyaltyCount = value;
			break;
		case 11:
			batchRes.LoyaltyAmount = value;
			break;
		case 12:
			batchRes.CashCount = value;
			break;
		case 13:
			batchRes.CashAmount = value;
			break;
		case 14:
			batchRes.CHECKCount = value;
			break;
		case 15:
			batchRes.CHECKAmount = value;
			break;
		case 16:
			batchRes.Timestamp = value;
			break;
		case 17:
			batchRes.TID = value;
			break;
		case 18:
			batchRes.MID = value;
			break;
		case 19:
			batchRes.HostTraceNum = value;
			break;
		case 20:
			batchRes.BatchNum = value;
			break;
		case 21:
			batchRes.AuthCode = value;
			break;
		case 22:
			batchRes.HostCode = value;
			break;
		case 23:
			batchRes.HostResponse = value;
			break;
		case 24:
			batchRes.Message = value;
			break;
		case 26:
			batchRes.SAFTotalCount = value;
			break;
		case 27:
			batchRes.SAFTotalAmount = value;
			break;
		case 28:
			batchRes.SAFUploadedCount = value;
			break;
		case 29:
			batchRes.SAFUploadedAmount = value;
			break;
		case 30:
			batchRes.SAFFailedCount = value;
			break;
		case 31:
			batchRes.SAFFailedTotal = value;
			break;
		case 32:
			batchRes.SAFDeletedCount = value;
			break;
		case 33:
			batchRes.BatchFailedRefNum = value;
			break;
		case 34:
			batchRes.BatchFailedCount = value;
			break;
		case 35:
			batchRes.TORResponseInfo.RecordType = value;
			break;
		case 36:
			batchRes.TORResponseInfo.ReversalTimeStamp = value;
			break;
		case 37:
			batchRes.TORResponseInfo.HostResponseCode = value;
			break;
		case 38:
			batchRes.TORResponseInfo.HostResponseMessage = value;
			break;
		case 39:
			batchRes.TORResponseInfo.HostReferenceNumber = value;
			break;
		case 40:
			batchRes.TORResponseInfo.GatewayTransactionID = value;
			break;
		case 41:
			batchRes.TORResponseInfo.OrigAmount = value;
			break;
		case 42:
			batchRes.TORResponseInfo.MaskedPAN = value;
			break;
		case 43:
			batchRes.TORResponseInfo.BatchNo = value;
			break;
		case 44:
			batchRes.TORResponseInfo.ReversalAuthCode = value;
			break;
		case 45:
			batchRes.TORResponseInfo.OrigTransType = value;
			break;
		case 46:
			batchRes.TORResponseInfo.OrigTransDateTime = value;
			break;
		case 47:
			batchRes.TORResponseInfo.OrigTransAuthCode = value;
			break;
		case 48:
			batchRes.QRCodeCount = value;
			break;
		case 49:
			batchRes.QRCodeAmount = value;
			break;
		case 50:
			batchRes.HostSettledAmount = value;
			break;
		case 51:
			batchRes.HostSettledCount = value;
			break;
		case 52:
			batchRes.HostSettledReturnAmount = value;
			break;
		case 53:
			batchRes.HostSettledReturnCount = value;
			break;
		case 54:
			// A null result from TotalTax.unpack keeps whatever TotalTax the response already
			// held.
			TotalTax taxT= TotalTax.unpack( value );
			if( taxT != null )
			{
				batchRes.TotalTax = taxT;
			}
			break;
		case 55:
			batchRes.CreditTipAmount = value;
			break;
		case 56:
			batchRes.DebitTipAmount = value;
			break;
		case 57:
			batchRes.GiftTipAmount = value;
			break;
		case 58:
			batchRes.LoyaltyTipAmount = value;
			break;
		case 59:
			batchRes.CashTipAmount = value;
			break;
		case 60:
			batchRes.QRCodeTipAmount = value;
			break;
		case 61:
			batchRes.CreditTipCount = value;
			break;
		case 62:
			batchRes.DebitTipCount = value;
			break;
		case 63:
			batchRes.GiftTipCount = value;
			break;
		case 64:
			batchRes.LoyaltyTipCount = value;
			break;
		case 65:
			batchRes.CashTipCount = value;
			break;
		case 66:
			batchRes.QRCodeTipCount = value;
			break;
		case 67:
			batchRes.MerchantTotals.MID = value;
			break;
		case 68:
			batchRes.MerchantTotals.TID = value;
			break;
		case 69:{
			// Expects exactly eight "="-joined amounts in tender order; any other count leaves
			// MerchantTotals unchanged. Because split drops trailing empty parts, "1=2=3=4=5=6=7="
			// has seven parts and is ignored.
			String[] values = value.split( "=" );
			if( values.length == 8 )
			{
				MerchantTotals merchantTotals = batchRes.MerchantTotals;
				merchantTotals.CreditAmount = values[0];
				merchantTotals.DebitAmount = values[1];
				merchantTotals.EBTAmount = values[2];
				merchantTotals.GiftAmount = values[3];
				merchantTotals.LoyaltyAmount = values[4];
				merchantTotals.CashAmount = values[5];
				merchantTotals.CHECKAmount = values[6];
				merchantTotals.QRCodeAmount = values[7];
			}
		}break;
		case 70:{
			// Same eight-part rule as case 69, applied to the per-tender counts.
			String[] values = value.split( "=" );
			if( values.length == 8 )
			{
				MerchantTotals totals = batchRes.MerchantTotals;
				totals.CreditCount = values[0];
				totals.DebitCount = values[1];
				totals.EBTCount = values[2];
				totals.GiftCount = values[3];
				totals.LoyaltyCount = values[4];
				totals.CashCount = values[5];
				totals.CHECKCount = values[6];
				totals.QRCodeCount = values[7];
			}
		}break;
		case 71:{
			// Six tip amounts with no EBT or check entry; a count other than six leaves the totals
			// as they were.
			String[] values = value.split( "=" );
			if( values.length == 6 )
			{
				MerchantTotals totals = batchRes.MerchantTotals;
				totals.CreditTipAmount = values[0];
				totals.DebitTipAmount = values[1];
				totals.GiftTipAmount = values[2];
				totals.LoyaltyTipAmount = values[3];
				totals.CashTipAmount = values[4];
				totals.QRCodeTipAmount = values[5];
			}
		}break;
		case 72:{
			// Six tip counts in the same tender order as case 71.
			String[] values = value.split( "=" );
			if( values.length == 6 )
			{
				MerchantTotals totals = batchRes.MerchantTotals;
				totals.CreditTipCount = values[0];
				totals.DebitTipCount = values[1];
				totals.GiftTipCount = values[2];
				totals.LoyaltyTipCount = values[3];
				totals.CashTipCount = values[4];
				totals.QRCodeTipCount = values[5];
			}
		}break;
		case 73:
			// A null result keeps the merchant TotalTax already present.
			TotalTax taxM = TotalTax.unpack( value );
			if( taxM != null )
			{
				batchRes.MerchantTotals.TotalTax = taxM;
			}
			break;
		case 74:
			batchRes.MerchantTotals.HostSettledAmount = value;
			break;
		case 75:
			batchRes.MerchantTotals.HostSettledCount = value;
			break;
		case 76:
			batchRes.MerchantTotals.HostSettledReturnAmount = value;
			break;
		case 77:
			batchRes.MerchantTotals.HostSettledReturnCount = value;
			break;
		case 78:
			batchRes.MerchantTotals.HostResponseCode = value;
			break;
		case 79:
			batchRes.MerchantTotals.HostResponseMessage = value;
			break;
		default:break;
		}
	}


	/**
	 * unpack applies the rows in order; each row reads the slot in column 1, and the part in
	 * column 2 or the whole slot at -1, then sends it to the setField index in column 0. Example:
	 * {19, 4, 4, ...} takes part 4 of slot 4 into HostTraceNum. Every row here has column 5 set to
	 * 1, so none is skipped, and no two rows share a destination index.
	 */
	static int actionTable[][] = {
			//DstNo, SrcNo, SubFieldNo, Package Type, when 1 then not set on response, when 0 then skipped, -1, -1

			{ 0, 2, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 1, 3, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 2, 5, 0, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 4, 5, 1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 6, 5, 2, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 8, 5, 3, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 10, 5, 4, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 12, 5, 5, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 14, 5, 6, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 48, 5, 7, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 3, 6, 0, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 5, 6, 1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 7, 6, 2, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 9, 6, 3, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 11, 6, 4, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 13, 6, 5, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 15, 6, 6, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 49, 6, 7, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 16, 7, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 17, 8, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 18, 9, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 19, 4, 4, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 20, 4, 5, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 21, 4, 2, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 22, 4, 3, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 23, 4, 0, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 24, 4, 1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 25, 11, -1, POSLinkCommon.FieldType.USS.ordinal( ),  1, 1, -1, -1 },
			{ 26, 12, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 27, 13, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 28, 14, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 29, 15, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 30, 16, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 31, 17, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{ 32, 18, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{35, 20, 0, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{36, 20, 1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{37, 20, 2, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{38, 20, 3, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{39, 20, 4, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{40, 20, 5, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{41, 20, 6, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{42, 20, 7, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{43, 20, 8, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{44, 20, 9, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{45, 20, 10, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{46, 20, 11, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{47, 20, 12, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{50, 21, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{51, 22, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{52, 23, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{53, 24, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{54, 25, -1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{55, 26, 0, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{56, 26, 1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{57, 26, 2, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{58, 26, 3, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{59, 26, 4, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{60, 26, 5, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{61, 27, 0, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{62, 27, 1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{63, 27, 2, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{64, 27, 3, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{65, 27, 4, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{66, 27, 5, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{67, 28, 0, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{68, 28, 1, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{69, 28, 2, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{70, 28, 3, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{71, 28, 4, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{72, 28, 5, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{73, 28, 6, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{74, 28, 7, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{75, 28, 8, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{76, 28, 9, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{77, 28, 10, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{78, 28, 11, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },
			{79, 28, 12, POSLinkCommon.FieldType.COPY.ordinal( ), 0, 1, -1, -1 },

	};
}
