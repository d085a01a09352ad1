package com.beldetor.jingzhunfupin.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public abstract class StringUtils{

	/**
	 * 判断字符串是否非空
	 * @param input
	 * @return boolean
	 */
	public static boolean isNotEmpty(String input){
		// The literal strings "null" and "NULL" count as empty. Whitespace-only input counts as
		// non-empty.
		if (input != null && input.length() > 0 && !input.equals("null")&& !input.equals("NULL")){
			return true;
		}
		return false;
	}

	/**
	 * 过滤字符串首部的空格
	 * 
	 * @param source
	 * 
	 * @return java.lang.String
	 */
	public static String trimLeading(String source){
		// Empty or "null" input is returned unchanged. All-whitespace input becomes "".
		if (isNotEmpty(source)){
			final StringBuffer result = new StringBuffer(source);
			while (result.length() > 0 && Character.isWhitespace(result.charAt(0))){
				result.deleteCharAt(0);
			}
			source = result.toString();
		}
		return source;
	}

	/**
	 * 按照指定分隔符分隔字符串
	 * 
	 * @param source
	 * @param splitter
	 * @return java.lang.String[]
	 */
	public static String[] split(final String source, final String splitter){
		// Handle null input
		if (source == null){
			return new String[0];
		}
		// Handle null splitter
		if (splitter == null){
			return new String[] { source };
		}

		// Use a ArrayList that grows as required
		final List list = new ArrayList();
		int beginSplitAt = 0;

		// An empty splitter returns the whole source as one element. Adjacent or trailing
		// splitters produce empty entries, e.g. "a,,b," gives ["a", "", "b", ""]. An empty source
		// gives an empty array.
		if (!"".equals(splitter)){
			while (true){
				int delimiterAt = source.indexOf(splitter, beginSplitAt);

				if (delimiterAt == -1){
					break;
				}

				String temp = source.substring(beginSplitAt, delimiterAt);

				list.add(temp);

				beginSplitAt = delimiterAt + splitter.length();
			}

			if ((source.length() > 0) && (beginSplitAt <= source.length())){
				list.add(source.substring(beginSplitAt));
			}
		}else{
			list.add(source);
		}

		String[] rdata = (String[]) list.toArray(new String[list.size()]);
		return rdata;
	}

	/**
	 * 获取文件名
	 * 
	 * @param fullName
	 * @return java.lang.String
	 */
	public static String getFileName(final String fullName){
		// Check the file name is not null
		String filename = fullName;
		if (fullName != null){
			// Extract and return the file name
			final int fileIndex = fullName.lastIndexOf(File.separator);
			if (fileIndex != -1){
				filename = fullName.substring(fileIndex + 1);
			}
		}
		return filename;
	}

	/**
	 * 获取文件扩展名
	 * 
	 * @param fullName
	 * @return java.lang.String
	 */
	public static String getFileExtension(final String fullName){
		// Check the file name is not null
		String extension = null;
		if (fullName != null){
			// Extract and return the file extension
			final int fileIndex = fullName.lastIndexOf(".");
			if (fileIndex != -1){
				extension = fullName.substring(fileIndex + 1);
			}
		}

		return extension;
	}

	/**
	 * 生成Uuid
	 * 
	 * @return java.lang.String
	 */
	public static String generateUuid(){
		String uuid = UUID.randomUUID().toString();
		// Dashes are removed, leaving 32 hex characters.
		uuid = uuid.replaceAll("-", "");
		return uuid;
	}

	/**
	 * 按字节长度(GBK)截取字符串
	 * 
	 * @param input
	 *          源字符串
	 * @param byteLen
	 *          截取长度
	 * @return 截取后的字符串；无需截取时返回true
	 */
	public static Object truncateGbk(String input, int byteLen){
		// The return type varies: a String when input was cut, Boolean true when it already fits,
		// and null if the encoding is unsupported. Callers must check the type.
		try{
			byte[] b = input.getBytes("gbk");
			int n = byteLen;
			if (b.length > byteLen){
				if (byteLen < 2){
					n = 1;
				}else{
					// Walk the kept bytes: a negative byte (a lead byte) starts a two-byte character,
					// so a lead byte in the last kept position is dropped and no half character is
					// kept. For example, "ab中" with byteLen 3 gives "ab".
					int i = 0;
					while (i < byteLen){
						i += (b[i] < 0) ? 2 : 1;
					}
					if (i > byteLen){
						n = byteLen - 1;
					}
				}
			}
			byte[] b2 = new byte[n];
			if (b.length > byteLen){
				for (int i = 0; i < n; i++){
					b2[i] = b[i];
				}
				String gbkStr = new String(b2, "gbk");
				return new String(gbkStr.getBytes("utf-8"), "utf-8");
			}
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			return null;
		}
		return true;
	}

	/**
	 * Unicode解码
	 * 
	 * @param theString
	 *          要解码的字符串
	 * @return java.lang.String
	 */
	public static String unescapeUnicode(String theString){
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for (int x = 0; x < len;){
			aChar = theString.charAt(x++);
			if (aChar == '\\'){
				aChar = theString.charAt(x++);
				if (aChar == 'u'){
					int value = 0;
					for (int i = 0; i < 4; i++){
						aChar = theString.charAt(x++);
						switch (aChar){
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							// Each hex digit shifts four bits in, e.g. "4e2d" gives 0x4E2D.
							value = (value << 4) + aChar - 48;
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + (aChar - 97);
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + (aChar - 65);
							break;
						default:
							throw new IllegalArgumentException("Malformed      encoding.");
						}
					}
					outBuffer.append((char) value);
				}else{
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					outBuffer.append(aChar);
				}
			}else
				outBuffer.append(aChar);
		}
		return outBuffer.toString();
	}

	/**
	 * 判断字符串是否为正整数（大于0的整数）
	 * 
	 * @param input
	 *          源字符串
	 * @return boolean
	 */
	public static boolean isPositiveInteger(String input){
		boolean result = false;
		if (isNotEmpty(input)){
			input = trimLeading(input);
			// The pattern accepts a lone sign or an empty string; such input, and values beyond
			// int range, make parseInt fail and the check returns false. Trailing spaces make
			// the match fail.
			final Pattern pattern1 = Pattern.compile("^[-\\+]?[\\d]*$");
			try{
				if (pattern1.matcher(input).matches() && Integer.parseInt(input) > 0){
					result = true;
				}else{
					result = false;
				}
			}catch (NumberFormatException e){
				result = false;
			}
		}
		return result;
	}


	/**
	 * 将字符串的小写转换成大写。
	 * @return  小写转换成大写后的字符串。
	 * @param   copyStr         要转换的字符串。
	 */
	public static String toUpperCase(String copyStr) {
		StringBuffer returnInfo = new StringBuffer();
		// Null input gives "". Each character is converted on its own.
		if (copyStr != null) {
			for (int index = 0; index < copyStr.length(); index++) {
				char charAt = copyStr.charAt(index);
				if (Character.isLowerCase(charAt)) {
					returnInfo.append(Character.toUpperCase(charAt));
				} else {
					returnInfo.append(charAt);
				}
			}
		}
		return returnInfo.toString();
	}

	/**
	 * 判断是个身份证号
	 * @param str
	 * @return
	 */
	public static boolean isIdCard(String str) {
		// Only length and digit pattern are checked: 15 digits, 18 digits, or 17 digits plus x/X.
		// Null input throws.
		String patt = "[0-9]{17}(x|X)";
		String patt1 = "[0-9]{15}";
		String patt2 = "[0-9]{18}";
		boolean flag1,flag2,flag3;
		flag1 = str.matches(patt);
		flag2 = str.matches(patt1);
		flag3 = str.matches(patt2);
		return flag1|| flag2 ||flag3;
	}

	/**
	 * 判断字符串是否有实际内容：非空、不是 "null"/"NULL"、不全是空白
	 * @param input
	 * @return boolean
	 */
	public static boolean isValid(String input){
		return isNotEmpty(input) && input.trim().length() > 0;
	}

	/**
	 * 收件人输入框(号码/姓名以逗号分隔)是否有内容。唯一的调用方
	 * (WorkSendcopytwoActivity 删除键处理) 只据此判断框中还有可删的收件人，
	 * 所以这里等同于 {@link #isNotEmpty(String)}。
	 * @param input
	 * @return boolean
	 */
	public static boolean isPhoneNumber(String input){
		return isNotEmpty(input);
	}

	/**
	 * 判断路径是否指向一个存在的文件
	 * @param path
	 * @return boolean
	 */
	public static boolean isValidPath(String path){
		return isNotEmpty(path) && new File(path).isFile();
	}
}
