/*
 * Part of the stand-in for the VCMS web service (see StubWebService): the SOAP methods the app
 * calls, answered from the catalogue in stubs/server/data.json and from state kept in memory
 * (customers, favourites, point records, SMS codes, uploaded files).
 */
package com.nortaza.vcms.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class StubService {
	static final int PAGE_SIZE = 6;
	private static final String[] VIDEO_TEXT = {"TypeCode", "TypeName", "VideoCode", "VideoName",
			"SortIndex", "POS", "ShortIntro", "Description", "MediaUnit", "ShotTime", "Director",
			"Scenarist", "Type1_1", "Type1_2", "Type2", "Type3", "VideoTagCode", "VideoTagName",
			"commentCnt", "VideoURL", "ActiveFlag", "TradeType", "Rratio", "ChargeStartDate",
			"ChargeEndDate", "ImageFPath1", "ImageFName1", "ImageFPath2", "ImageFName2", "ImageFPath3",
			"ImageFName3", "ImageFPath4", "ImageFName4", "FullPath_PCID"};
	private static final String[] VIDEO_NUMBERS = {"duration", "TrialDuration", "PlayTimes",
			"FavorTimes", "CollectTimes", "ChargePrice", "Recommand"};
	private static final String[] CUSTOMER_TEXT = {"CustID", "CustName", "NickName", "Sex",
			"RegType", "Tel", "Email", "Position", "Address", "Birthday", "NativePlace", "LocationCity",
			"IndividualResume", "Remark", "ImagePath", "ImageFName", "APPSetting", "OrderNo"};
	private static final String HEAD_IMAGE_DIR = "HeadImage";

	/** A refusal the app shows: the reply is {"error": message}. */
	private static final class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message);
		}
	}

	private static final class Customer {
		final JsonObject info = new JsonObject();
		String pwd;
		final List<JsonObject> favourites = new ArrayList<JsonObject>(); // newest first
		final List<JsonObject> points = new ArrayList<JsonObject>();
	}

	private final Random random = new Random();
	private JsonObject data;
	private final Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
	private final Map<String, String> smsPending = new HashMap<String, String>();
	private final Map<String, String> smsSent = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int lastCustomer;

	/** Reloads the catalogue and drops all state, leaving the data file's customers. */
	synchronized void reset(File dataFile) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		channels.clear();
		videos.clear();
		customers.clear();
		smsPending.clear();
		smsSent.clear();
		uploads.clear();
		lastCustomer = 0;
		for (JsonElement e : data.getAsJsonArray("channels")) {
			channels.put(text(e.getAsJsonObject(), "TypeCode"), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("videos")) {
			JsonObject v = e.getAsJsonObject();
			String code = text(v, "VideoCode");
			for (String field : VIDEO_TEXT) {
				if (!v.has(field)) {
					v.addProperty(field, "");
				}
			}
			for (String field : VIDEO_NUMBERS) {
				if (!v.has(field)) {
					v.addProperty(field, 0);
				}
			}
			defaultText(v, "ActiveFlag", "1");
			defaultText(v, "VideoURL", "video/" + code + ".mp4");
			defaultText(v, "TypeName", channels.containsKey(text(v, "TypeCode"))
					? text(channels.get(text(v, "TypeCode")), "TypeName") : "");
			for (int i = 1; i <= 4; i++) {
				defaultText(v, "ImageFPath" + i, "video");
				defaultText(v, "ImageFName" + i, code + "_" + i + ".png");
			}
			videos.put(code, v);
		}
		for (JsonElement e : data.getAsJsonArray("customers")) {
			JsonObject seed = e.getAsJsonObject();
			Customer c = newCustomer(text(seed, "CustID"), text(seed, "Tel"), text(seed, "Pwd"), "1");
			for (String field : CUSTOMER_TEXT) {
				if (seed.has(field)) {
					c.info.add(field, seed.get(field));
				}
			}
			addPoints(c, "14");
		}
	}

	synchronized String smsCode(String mobileNo, String smsType) {
		return smsSent.get(mobileNo + "/" + smsType);
	}

	synchronized byte[] file(String path) {
		return uploads.get(path);
	}

	/** Answers one SOAP method; null for a method this service does not have. */
	synchronized JsonObject call(String method, Map<String, String> p) {
		try {
			switch (method) {
			case "GetMPVideoList": return getMPVideoList();
			case "GetChangedChannelVList": return getChangedChannelVList(p);
			case "GetChannelVideoList": return getChannelVideoList(p);
			case "GetRankVideoList": return getRankVideoList(p);
			case "GetStoreVideoType": return getStoreVideoType();
			case "GetStoreVideoList": return getStoreVideoList(p);
			case "GetVideoInfo": return model(array(video(p.get("VideoCode"))));
			case "GetSearchVideoList": return getSearchVideoList(p);
			case "Login": return login(p);
			case "SendShortMessage": return sendShortMessage(p);
			case "RegCustomer": return regCustomer(p);
			case "ForgetPassword": return forgetPassword(p);
			case "GetValidateCodeImage": return getValidateCodeImage();
			case "Logout": return model(array(idOnly(customer(p))));
			case "GetCustAllInfo": return model(array(customer(p).info));
			case "SaveCustomerInfo": return saveCustomerInfo(p);
			case "SaveCustomerIndividualResume": return saveCustomerIndividualResume(p);
			case "ChangeCustomerMobile": return changeCustomerMobile(p);
			case "UploadImageFile": return uploadImageFile(p);
			case "SaveCustomerHeaderImage": return saveCustomerHeaderImage(p);
			case "GetCustCollectVideoList": return getCustCollectVideoList(p);
			case "AddCollectVideo": return addCollectVideo(p);
			case "DeleteCollectVideos": return deleteCollectVideos(p);
			case "GetCustPointDetail": return getCustPointDetail(p);
			case "GetLastVersionCode": return model(array(data.getAsJsonObject("version")));
			default: return null;
			}
		} catch (Refusal r) {
			JsonObject o = new JsonObject();
			o.addProperty("error", r.getMessage());
			return o;
		}
	}

	// ---- catalogue

	/** The home page: channels, the five featured videos (TypeCode "000", SortIndex 1-5), the
	 * videos of the channels flagged "Y", and the ads. */
	private JsonObject getMPVideoList() {
		JsonArray chan = new JsonArray();
		JsonArray mp = new JsonArray();
		JsonArray featured = data.getAsJsonArray("featured");
		for (int i = 0; i < featured.size(); i++) {
			JsonObject v = video(featured.get(i).getAsString()).deepCopy();
			v.addProperty("TypeCode", "000");
			v.addProperty("TypeName", "推荐");
			v.addProperty("SortIndex", String.valueOf(i + 1));
			v.addProperty("POS", "");
			mp.add(v);
		}
		for (JsonObject c : channels.values()) {
			chan.add(c);
			if ("Y".equals(text(c, "CommonFlag"))) {
				for (JsonObject v : channelVideos(text(c, "TypeCode"))) {
					mp.add(v);
				}
			}
		}
		JsonObject model = new JsonObject();
		model.add("chanmodel", chan);
		model.add("mpmodel", mp);
		model.add("admodel", data.getAsJsonArray("ads"));
		return model(model);
	}

	private JsonObject getChannelVideoList(Map<String, String> p) {
		return model(page(channelVideos(channel(p.get("TypeCode"))), pageIndex(p)));
	}

	/** The next four of the channel's small-slot videos after the last one shown (rotating). */
	private JsonObject getChangedChannelVList(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : channelVideos(channel(p.get("ChannelCode")))) {
			if (!"TOP".equals(text(v, "POS")) && !text(v, "VideoCode").equals(p.get("topVCode"))) {
				list.add(v);
			}
		}
		int start = 0;
		for (String shown : nvl(p.get("otherVCode")).split(",")) {
			for (int i = 0; i < list.size(); i++) {
				if (text(list.get(i), "VideoCode").equals(shown)) {
					start = i + 1;
				}
			}
		}
		JsonArray out = new JsonArray();
		for (int i = 0; i < Math.min(4, list.size()); i++) {
			out.add(list.get((start + i) % list.size()));
		}
		return model(out);
	}

	private JsonObject getRankVideoList(Map<String, String> p) {
		JsonElement codes = data.getAsJsonObject("ranking").get(nvl(p.get("rankType")));
		if (codes == null) {
			throw new Refusal("没有该排行榜");
		}
		JsonArray out = new JsonArray();
		for (JsonElement code : codes.getAsJsonArray()) {
			out.add(video(code.getAsString()));
		}
		return model(out);
	}

	private JsonObject getStoreVideoType() {
		JsonObject model = new JsonObject();
		for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("storeFilters").entrySet()) {
			JsonArray out = new JsonArray();
			for (JsonElement e : list.getValue().getAsJsonArray()) {
				JsonObject item = new JsonObject();
				for (String key : new String[] {"TypeCode", "TypeName", "SortIndex"}) {
					item.add(key, e.getAsJsonObject().get(key));
				}
				out.add(item);
			}
			model.add(list.getKey(), out);
		}
		return model(model);
	}

	/** Filters by type, year, duration, media unit and trade type (an empty code: any), sorts by
	 * the chosen sort type (descending) and pages. Nothing on page 1 is refused. */
	private JsonObject getStoreVideoList(Map<String, String> p) {
		String type = nvl(p.get("Type1")), year = nvl(p.get("Year")), unit = nvl(p.get("MediaUnit"));
		String trade = nvl(p.get("TradeType"));
		JsonObject duration = filter("Duration", p.get("Duration"));
		JsonObject sort = filter("SortType", p.get("SortType"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : videos.values()) {
			int seconds = v.get("duration").getAsInt();
			if ((type.isEmpty() || type.equals(text(v, "Type1_1")) || type.equals(text(v, "Type1_2")))
					&& (year.isEmpty() || text(v, "ShotTime").startsWith(year))
					&& (unit.isEmpty() || unit.equals(text(v, "MediaUnit")))
					&& (trade.isEmpty() || trade.equals(text(v, "TradeType")))
					&& (duration == null || (seconds >= number(duration, "MinSec", 0)
							&& seconds < number(duration, "MaxSec", Integer.MAX_VALUE)))) {
				list.add(v);
			}
		}
		if (sort != null && sort.has("SortField")) {
			final String field = text(sort, "SortField");
			Collections.sort(list, (a, b) -> {
				JsonPrimitive x = a.getAsJsonPrimitive(field), y = b.getAsJsonPrimitive(field);
				return x.isNumber() ? Double.compare(y.getAsDouble(), x.getAsDouble())
						: y.getAsString().compareTo(x.getAsString());
			});
		}
		int pageIndex = pageIndex(p);
		if (list.isEmpty() && pageIndex == 1) {
			throw new Refusal("没有符合条件的影片");
		}
		return model(page(list, pageIndex));
	}

	/** Videos whose name contains the text (any case), paged; no match gives an empty model. */
	private JsonObject getSearchVideoList(Map<String, String> p) {
		String name = nvl(p.get("VideoName")).trim().toLowerCase();
		if (name.isEmpty()) {
			throw new Refusal("请输入要搜索的视频名称");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject v : videos.values()) {
			if (text(v, "VideoName").toLowerCase().contains(name)) {
				list.add(v);
			}
		}
		return model(page(list, pageIndex(p)));
	}

	// ---- account

	private JsonObject login(Map<String, String> p) {
		Customer c = byTel(p.get("TelID"));
		if (c == null || !c.pwd.equals(p.get("pwd"))) {
			throw new Refusal("账号或密码错误");
		}
		String today = now().substring(0, 10);
		boolean earned = false;
		for (JsonObject record : c.points) {
			earned |= "13".equals(text(record, "PointType")) && text(record, "Time").startsWith(today);
		}
		if (!earned) {
			addPoints(c, "13");
		}
		return model(array(c.info));
	}

	/** smsType 1 register and 3 change mobile want a new number, 2 forgot password a known one. */
	private JsonObject sendShortMessage(Map<String, String> p) {
		String mobile = nvl(p.get("mobileNo")).trim(), type = nvl(p.get("smsType"));
		if (!mobile.matches("1\\d{10}")) {
			throw new Refusal("请输入正确的手机号码");
		}
		if (("1".equals(type) || "3".equals(type)) && byTel(mobile) != null) {
			throw new Refusal("该手机号已注册");
		} else if ("2".equals(type) && byTel(mobile) == null) {
			throw new Refusal("该手机号未注册");
		} else if (!type.matches("[123]")) {
			throw new Refusal("短信类型不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsPending.put(mobile + "/" + type, code);
		smsSent.put(mobile + "/" + type, code);
		System.out.println("[StubWebService] SMS to " + mobile + " (smsType " + type + "): 验证码 " + code);
		return success("验证码已发送");
	}

	private JsonObject regCustomer(Map<String, String> p) {
		String tel = nvl(p.get("tel")).trim();
		if (byTel(tel) != null) {
			throw new Refusal("该手机号已注册");
		}
		if (nvl(p.get("pwd")).isEmpty()) {
			throw new Refusal("请输入密码");
		}
		useSmsCode(tel, "1", p.get("reSmsContent"));
		Customer c = newCustomer(null, tel, p.get("pwd"), nvl(p.get("Channel")));
		addPoints(c, "14");
		return model(array(c.info));
	}

	private JsonObject forgetPassword(Map<String, String> p) {
		Customer c = byTel(p.get("tel"));
		if (c == null) {
			throw new Refusal("该手机号未注册");
		}
		String pwd = nvl(p.get("newPwd"));
		if (pwd.isEmpty()) {
			throw new Refusal("请输入新密码");
		} else if (!pwd.equals(p.get("confirmNewPwd"))) {
			throw new Refusal("两次输入的密码不一致");
		}
		useSmsCode(text(c.info, "Tel"), "2", p.get("reSmsContent"));
		c.pwd = pwd;
		return success("密码已重置");
	}

	/** A four-digit captcha: the app compares what is typed with "code" and shows "image". */
	private JsonObject getValidateCodeImage() {
		String code = String.format("%04d", random.nextInt(10000));
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("image", Base64.getEncoder().encodeToString(StubFiles.captchaPng(code)));
		return o;
	}

	private JsonObject saveCustomerInfo(Map<String, String> p) {
		Customer c = customer(p);
		c.info.addProperty("NickName", nvl(p.get("nickName")));
		c.info.addProperty("Birthday", nvl(p.get("birthday")));
		c.info.addProperty("Sex", nvl(p.get("sex")));
		return success("保存成功");
	}

	private JsonObject saveCustomerIndividualResume(Map<String, String> p) {
		customer(p).info.addProperty("IndividualResume", nvl(p.get("individualResume")));
		return success("保存成功");
	}

	private JsonObject changeCustomerMobile(Map<String, String> p) {
		Customer c = customer(p);
		String tel = nvl(p.get("tel")).trim();
		if (byTel(tel) != null) {
			throw new Refusal("该手机号已注册");
		}
		useSmsCode(tel, "3", p.get("reSmsContent"));
		c.info.addProperty("Tel", tel);
		return success("手机号已更换");
	}

	/** Keeps the picture under UploadFiles/temp/ until SaveCustomerHeaderImage takes it. */
	private JsonObject uploadImageFile(Map<String, String> p) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(nvl(p.get("base64FileData")));
		} catch (IllegalArgumentException e) {
			throw new Refusal("图片数据有误");
		}
		if (bytes.length == 0) {
			throw new Refusal("上传的图片为空");
		}
		String name = new File(nvl(p.get("fileName"))).getName().replaceAll("[^A-Za-z0-9._-]", "");
		if (name.replace(".", "").isEmpty()) {
			name = UUID.randomUUID() + ".jpg";
		}
		uploads.put("temp/" + name, bytes);
		JsonObject file = new JsonObject();
		file.addProperty("FileName", name);
		return model(file);
	}

	private JsonObject saveCustomerHeaderImage(Map<String, String> p) {
		Customer c = customer(p);
		String name = nvl(p.get("headImageName"));
		byte[] bytes = uploads.remove("temp/" + name);
		if (bytes == null) {
			throw new Refusal("头像图片不存在，请重新上传");
		}
		uploads.put(HEAD_IMAGE_DIR + "/" + name, bytes);
		c.info.addProperty("ImagePath", HEAD_IMAGE_DIR);
		c.info.addProperty("ImageFName", name);
		JsonObject o = success("头像已保存");
		o.addProperty("imagePath", HEAD_IMAGE_DIR);
		return o;
	}

	// ---- favourites and points

	/** Newest first; an empty pageIndex lists them all; none at all is a "success" message. */
	private JsonObject getCustCollectVideoList(Map<String, String> p) {
		Customer c = customer(p);
		if (c.favourites.isEmpty()) {
			return success("您还没有收藏视频");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : c.favourites) {
			JsonObject v = videos.get(text(f, "VideoCode"));
			JsonObject item = new JsonObject();
			item.addProperty("CustID", text(c.info, "CustID"));
			item.addProperty("AddTime", text(f, "AddTime"));
			for (String key : new String[] {"VideoCode", "VideoName", "VideoURL", "ShortIntro", "duration", "PlayTimes"}) {
				item.add(key, v.get(key));
			}
			item.add("ImageFPath", v.get("ImageFPath2"));
			item.add("ImageFName", v.get("ImageFName2"));
			list.add(item);
		}
		return model(nvl(p.get("pageIndex")).isEmpty() ? array(list.toArray(new JsonObject[0])) : page(list, pageIndex(p)));
	}

	private JsonObject addCollectVideo(Map<String, String> p) {
		Customer c = customer(p);
		JsonObject v = video(p.get("VideoCode"));
		for (JsonObject f : c.favourites) {
			if (text(f, "VideoCode").equals(text(v, "VideoCode"))) {
				throw new Refusal("已收藏过该视频");
			}
		}
		JsonObject f = new JsonObject();
		f.addProperty("VideoCode", text(v, "VideoCode"));
		f.addProperty("AddTime", now());
		c.favourites.add(0, f);
		return success("收藏成功");
	}

	/** VideoString: the codes to delete, comma-separated. */
	private JsonObject deleteCollectVideos(Map<String, String> p) {
		Customer c = customer(p);
		List<String> codes = new ArrayList<String>();
		for (String code : nvl(p.get("VideoString")).split(",")) {
			if (!code.trim().isEmpty()) {
				codes.add(code.trim());
			}
		}
		if (codes.isEmpty()) {
			throw new Refusal("请选择要删除的视频");
		}
		int before = c.favourites.size();
		c.favourites.removeIf(f -> codes.contains(text(f, "VideoCode")));
		return success("已删除" + (before - c.favourites.size()) + "个收藏");
	}

	/** Point: the sums of the customer's point records by type (00 recharge, 01 comment, 11 and
	 * 12 sharing, 14 registering; negative records are spending). Conf: the levels. */
	private JsonObject getCustPointDetail(Map<String, String> p) {
		Map<String, Integer> byType = new HashMap<String, Integer>();
		int sum = 0, spent = 0;
		for (JsonObject record : customer(p).points) {
			int points = record.get("Point").getAsInt();
			byType.merge(text(record, "PointType"), points, Integer::sum);
			if (points >= 0) {
				sum += points;
			} else {
				spent -= points;
			}
		}
		JsonObject point = new JsonObject();
		point.addProperty("CurrPointSum", sum);
		point.addProperty("CurrPoint00", byType.getOrDefault("00", 0));
		point.addProperty("CurrPoint01", byType.getOrDefault("01", 0));
		point.addProperty("CurrPoint1112", byType.getOrDefault("11", 0) + byType.getOrDefault("12", 0));
		point.addProperty("CurrPoint14", byType.getOrDefault("14", 0));
		point.addProperty("SpendPoint", spent);
		JsonObject model = new JsonObject();
		model.add("Point", array(point));
		model.add("Conf", data.getAsJsonArray("pointLevels"));
		return model(model);
	}

	// ---- helpers

	/** A customer with that id, or the next free one for a null id. */
	private Customer newCustomer(String id, String tel, String pwd, String regType) {
		Customer c = new Customer();
		for (String field : CUSTOMER_TEXT) {
			c.info.addProperty(field, "");
		}
		while (id == null || customers.containsKey(id)) {
			id = String.format("C%06d", ++lastCustomer);
		}
		c.info.addProperty("CustID", id);
		c.info.addProperty("Tel", tel);
		c.info.addProperty("RegType", regType);
		c.pwd = pwd;
		customers.put(id, c);
		return c;
	}

	private void addPoints(Customer c, String type) {
		for (JsonElement e : data.getAsJsonArray("pointRules")) {
			if (type.equals(text(e.getAsJsonObject(), "PointType"))) {
				JsonObject record = new JsonObject();
				record.addProperty("PointType", type);
				record.add("Point", e.getAsJsonObject().get("Point"));
				record.addProperty("Time", now());
				c.points.add(record);
			}
		}
	}

	private void useSmsCode(String mobile, String type, String code) {
		String sent = smsPending.get(mobile + "/" + type);
		if (sent == null || !sent.equals(nvl(code).trim())) {
			throw new Refusal("短信验证码不正确");
		}
		smsPending.remove(mobile + "/" + type);
	}

	private Customer customer(Map<String, String> p) {
		String id = nvl(p.get("custID"));
		if (id.isEmpty()) {
			throw new Refusal("请先登录");
		}
		Customer c = customers.get(id);
		if (c == null) {
			throw new Refusal("用户不存在");
		}
		return c;
	}

	private Customer byTel(String tel) {
		for (Customer c : customers.values()) {
			if (text(c.info, "Tel").equals(nvl(tel).trim())) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject idOnly(Customer c) {
		JsonObject o = new JsonObject();
		o.add("CustID", c.info.get("CustID"));
		return o;
	}

	private JsonObject video(String code) {
		JsonObject v = videos.get(nvl(code));
		if (v == null) {
			throw new Refusal("视频不存在");
		}
		return v;
	}

	private String channel(String code) {
		if (!channels.containsKey(nvl(code))) {
			throw new Refusal("频道不存在");
		}
		return code;
	}

	/** The channel's own videos, or for a channel with a "Videos" list (videos of other
	 * channels it gathers) copies of those under its code, the first one on top. */
	private List<JsonObject> channelVideos(String typeCode) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject channel = channels.get(typeCode);
		if (channel != null && channel.has("Videos")) {
			for (JsonElement code : channel.getAsJsonArray("Videos")) {
				JsonObject v = video(code.getAsString()).deepCopy();
				v.addProperty("TypeCode", typeCode);
				v.addProperty("TypeName", text(channel, "TypeName"));
				v.addProperty("POS", list.isEmpty() ? "TOP" : "");
				list.add(v);
			}
			return list;
		}
		for (JsonObject v : videos.values()) {
			if (typeCode.equals(text(v, "TypeCode"))) {
				list.add(v);
			}
		}
		return list;
	}

	/** The store filter entry with that code, or null for the empty code ("all"). */
	private JsonObject filter(String list, String code) {
		if (nvl(code).isEmpty()) {
			return null;
		}
		for (JsonElement e : data.getAsJsonObject("storeFilters").getAsJsonArray(list)) {
			if (code.equals(text(e.getAsJsonObject(), "TypeCode"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Refusal("筛选条件不存在");
	}

	private static int pageIndex(Map<String, String> p) {
		try {
			return Math.max(1, Integer.parseInt(nvl(p.get("pageIndex")).trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static JsonArray page(List<JsonObject> list, int pageIndex) {
		JsonArray out = new JsonArray();
		for (int i = (pageIndex - 1) * PAGE_SIZE; i < Math.min(list.size(), pageIndex * PAGE_SIZE); i++) {
			out.add(list.get(i));
		}
		return out;
	}

	private static JsonArray array(JsonObject... items) {
		JsonArray out = new JsonArray();
		for (JsonObject item : items) {
			out.add(item);
		}
		return out;
	}

	private static JsonObject model(JsonElement model) {
		JsonObject o = new JsonObject();
		o.add("model", model);
		return o;
	}

	private static JsonObject success(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", message);
		return o;
	}

	private static void defaultText(JsonObject o, String key, String value) {
		if (text(o, key).isEmpty()) {
			o.addProperty(key, value);
		}
	}

	private static int number(JsonObject o, String key, int dflt) {
		return o.has(key) ? o.get(key).getAsInt() : dflt;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
