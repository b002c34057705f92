/*
 * Chooses which remote-control activity to open from the remote type, the device type and, in some
 * cases, a brand or model id. It then starts that activity with the device and model details as
 * extras. The first goRemote also passes the user's brand-model list and uses the brand id taken
 * from it. The second passes a model id and uses that id instead. goSegmentRemoterAir always opens
 * SegmentRemoteAir.
 */
package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.devices.RemoterAir;
import com.pelmevia.devices.RemoterAir2;
import com.pelmevia.devices.RemoterAirOther;
import com.pelmevia.devices.RemoterAirOther2;
import com.pelmevia.devices.RemoterOther;
import com.pelmevia.devices.RemoterOther2;
import com.pelmevia.devices.RemoterOtherLight;
import com.pelmevia.devices.RemoterTV;
import com.pelmevia.devices.RemoterTV2;
import com.pelmevia.devices.SegmentRemoteAir;
import com.pelmevia.model.RemoterUserModelList;
import com.pelmevia.orm.entity.AirConditionerSegment;
import com.pelmevia.remote.constant.RemoterTypeEnum;

public class RemoterUtil {
	/**
	 * 根据遥控器类型来进行页面跳转
	 * 
	 * @param deviceName
	 * @param typeId
	 * @param deviceId
	 * @param cname
	 * @param typeIdentification
	 * @param remoterBrandModelId
	 * @param repeaterId
	 * @param remoterALLBrandModelList
	 */
	public static void goRemote(Context context, String deviceName,
			int typeId, Long deviceId, String cname,
			int typeIdentification, Long remoterBrandModelId, Long repeaterId,
			RemoterUserModelList remoterALLBrandModelList) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// deviceId and remoterBrandModelId are unboxed to long, so a null value throws
		// NullPointerException.
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", typeId);
		bundle.putInt("remoterTypeId", typeIdentification);
		bundle.putLong("remoterUserModelId", remoterBrandModelId);
		bundle.putString("remoterUserModelName", cname);
		// associateDeviceId is added only when repeaterId is non-null.
		if (repeaterId != null)
			bundle.putLong("associateDeviceId", repeaterId);
		bundle.putSerializable("remoterUserModelList",
				remoterALLBrandModelList);
		RemoterTypeEnum remoterTypeEnum = RemoterTypeEnum
				.getRemoteTypeEnumByIdentification(typeIdentification);
		Class<?> clazz = null;
		// remoterALLBrandModelList must not be null; its brand id drives the AIR and OTHER
		// choices.
		int remoterBrandId = remoterALLBrandModelList.getRemoterBrandId();// 品牌id
		switch (remoterTypeEnum) {
		case AIR:
			// 其他品牌空调特化遥控器
			if (remoterBrandId == 55) {
				clazz = RemoterAirOther2.class;
				break;
			}
			// 统一空调的title页面
			DeviceTypeHandlerEnum air1 = DeviceTypeHandlerEnum
					.getDeviceTypeEnumByID(typeId);
			// IR_REMOTE opens RemoterAir and IR_REMOTE_LOCAL opens RemoterAir2.
			switch (air1) {
			case IR_REMOTE:
				clazz = RemoterAir.class;
				break;
			case IR_REMOTE_LOCAL:
				clazz = RemoterAir2.class;
				break;

			default:
				break;
			}
			break;
		// TV and STB share the same pair of activities, chosen by device type.
		case TV:
		case STB:
			DeviceTypeHandlerEnum tv1 = DeviceTypeHandlerEnum
					.getDeviceTypeEnumByID(typeId);
			switch (tv1) {
			case IR_REMOTE:
				clazz = RemoterTV.class;
				break;
			case IR_REMOTE_LOCAL:
				clazz = RemoterTV2.class;
				break;

			default:
				break;
			}
			break;
		case OTHER:
			// OTHER ignores the device type: brand 153 opens RemoterOtherLight, and any other
			// brand opens RemoterOther2.
			if (remoterBrandId == 153) {
				clazz = RemoterOtherLight.class;
			}else{
				clazz = RemoterOther2.class;
			}
			break;

		default:
			break;
		}
		intent.setClass(context, clazz);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * 
	 * 根据遥控器类型来进行页面跳转
	 * 
	 * @param deviceName
	 * @param typeId
	 * @param deviceId
	 * @param typeIdentification
	 * @param repeaterId
	 * @param remoterModelId
	 */
	public static void goRemote(Context context, String deviceName, int typeId,
			Long deviceId, String cname, int typeIdentification, Long model_Id,
			int remoterModelId, Long repeaterId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", typeId);
		bundle.putInt("remoterTypeId", typeIdentification);
		bundle.putLong("remoterUserModelId", model_Id);
		bundle.putString("remoterUserModelName", cname);
		// Unlike the first overload, the model id is passed on and the list extra is not.
		bundle.putInt("remoterModelId", remoterModelId);
		if (repeaterId != null)
			bundle.putLong("associateDeviceId", repeaterId);
		RemoterTypeEnum remoterTypeEnum = RemoterTypeEnum
				.getRemoteTypeEnumByIdentification(typeIdentification);
		Class<?> clazz = null;
		// This choice ignores the device type. Model 167 switches AIR to RemoterAirOther, and
		// model 153 switches OTHER to RemoterOtherLight.
		switch (remoterTypeEnum) {
		case AIR:
			clazz = RemoterAir.class;
			if (remoterModelId == 167) {
				clazz = RemoterAirOther.class;
			}
			break;
		case TV:
		case STB:
			clazz = RemoterTV.class;
			break;
		case OTHER:
			clazz = RemoterOther.class;
			if (remoterModelId == 153) {
				clazz = RemoterOtherLight.class;
			}
			break;

		default:
			break;
		}
		intent.setClass(context, clazz);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 分段空调遥控器
	 * 
	 * @param deviceId
	 * @param typeId
	 * @param airConditionerSegmentId
	 * @param cname
	 * @param Segment
	 */
	public static void goSegmentRemoterAir(Context context, Long deviceId,
			int typeId, Long airConditionerSegmentId, String cname,AirConditionerSegment Segment) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("deviceId", deviceId);
		bundle.putInt("deviceTypeId", typeId);
		bundle.putLong("airConditionerSegmentId", airConditionerSegmentId);
		bundle.putString("cname", cname);
		// The segment extra is added only when Segment is non-null.
		if(Segment!= null){
			bundle.putSerializable("segment", Segment);
		}
		intent.setClass(context, SegmentRemoteAir.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
