/*
 * Reads PAD.xml from the root of external storage into DeviceBean objects, one per PAD element,
 * each carrying the text of its TAG and DEVICE children. A pull parser walks the events: a bean is
 * created on each PAD start tag, filled by TAG and DEVICE, and added to the list at the PAD end
 * tag.
 */
package com.dormenix.edus.device.util;

import android.os.Environment;
import android.util.Xml;

import com.dormenix.edus.device.entity.DeviceBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {
	
//	    <PAD>
//		<TAG>公共场所：桌面；</TAG>
//		<DEVICE>9</DEVICE>
//		</PAD>
	public static List<DeviceBean> readXml(){
		List<DeviceBean> list = null;
		DeviceBean device = null;
		FileInputStream fileIs = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "PAD.xml");
			if (!file.exists()) {
				// A missing file yields null, not an empty list.
				return null;
			} 
			
			fileIs = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例  
	        parser.setInput(fileIs, "utf-8");               //设置输入流 并指明编码方式  
	          
	        int eventType= parser.getEventType();  
	        while(eventType!=XmlPullParser.END_DOCUMENT){  
	              
	            String nodeName=parser.getName();  
	              
	            switch (eventType) {
				case XmlPullParser.START_DOCUMENT: {
					// The list exists only once the first event is handled, so a failure before
					// the loop returns null, and a failure later returns the beans parsed so far.
					list = new ArrayList<DeviceBean>();
					break;
				}
				case XmlPullParser.START_TAG: {
					if ("PADS".equals(nodeName)){
						
					} else if("PAD".equals(nodeName)){  
	                    device = new DeviceBean();  
	                }else if("TAG".equals(nodeName)){  
	                   if (null != device) {
	                	   // nextText advances the parser to this element's end tag, so the
	                	   // following next() continues after it; a TAG or DEVICE before the first
	                	   // PAD is skipped because device is still null.
	                	   device.setTag(parser.nextText());  
					   }
	                }else if("DEVICE".equals(nodeName)){  
	                	if (null != device) {
	                		device.setDevice(parser.nextText()); 
					    }
	                }
	                break;
				}
				// No break is needed since this is the last case.
				case XmlPullParser.END_TAG: {
					if("PAD".equals(nodeName)){  
						if (device != null && list != null) {
							list.add(device);  
						}
	                }
				}
				}
	              
	            eventType=parser.next();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileIs != null) {
				try {
					fileIs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Entries appear in document order.
		return list;
	}

}
