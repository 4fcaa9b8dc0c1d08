/*
 * Calls the GetAppsData SOAP operation with the stored credentials, the package name and fixed
 * folder and action values. It turns each child property of the response into a string array.
 * StrictMode is relaxed first because the method is also invoked directly rather than through
 * execute(). Every transport, parse, fault or cast failure ends in null, so callers must check the
 * result.
 */
package com.teldarel.banner;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

class getAppPackagename_listbanner_icon extends 
AsyncTask<Void, Void,String []> {

	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	@Override
	protected String[] doInBackground(Void... params) 
	{

		// permitAll lifts all StrictMode restrictions on the current thread, including network
		// access when this runs on the main thread.
		StrictMode.setThreadPolicy(policy);
		String[] mStringsmyurls=null;
		String S= "GetAppsData";
		// The namespace, method name and SOAP action all come from one string; the action is
		// "namespace/method".
		String SOAP_ACTIONname = S+"/"+S;
		String METHOD_NAMEname = S;
		String NAMESPACE = S;
		String URL="http://apps.example/AppDataAccessService.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo uid=new PropertyInfo(); uid.setName("UserId");
		uid.setValue(ConstantsBanner.UID);
		request.addProperty(uid);

		PropertyInfo password=new PropertyInfo();
		password.setName("Password");
		password.setValue(ConstantsBanner.key);
		request.addProperty(password);


		PropertyInfo packageId=new PropertyInfo();
		packageId.setName("PackageId");
		packageId.setValue(ConstantsBanner.PACKAGE_NAME);
		request.addProperty(packageId);

		PropertyInfo folderName=new PropertyInfo();
		folderName.setName("FolderName");
		folderName.setValue("AddsData");
		request.addProperty(folderName);

		PropertyInfo callActionName=new PropertyInfo();
		callActionName.setName("CallActionName");
		callActionName.setValue("URL");
		request.addProperty(callActionName);


		envelope.setOutputSoapObject(request);

		// Enables ksoap2's .NET compatibility mode for the serialised request.
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {

			
			// Blocks until the service answers or the transport fails.
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException socketTimeout) {

			// The array is still null here, so every failure path returns null.
			return mStringsmyurls;
		}catch (IOException | XmlPullParserException e) {

			return mStringsmyurls;
        }
		try {

			// The cast assumes the response is a SoapObject; anything else throws and is caught
			// below as null. A response with no children yields an empty array.
			SoapObject result = (SoapObject) envelope.getResponse();

			mStringsmyurls = new String[result.getPropertyCount()];
			for (int i = 0; i < result.getPropertyCount(); i++) {

				// Each child property is stored as its toString() text, in response order.
				mStringsmyurls[i] = result.getProperty(i).toString();
			
				
			}
			 
        } catch (SoapFault sf) {

			return null;
		} catch (Exception e) {

			return null;
		}
		return  mStringsmyurls;

	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

}
