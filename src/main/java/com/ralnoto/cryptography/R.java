package com.ralnoto.cryptography;

public final class R
{
	private R(){}
	public  static final class color
	{
		public  static int black = 0x7f060021;
		public  static int purple_200 = 0x7f0602fb;
		public  static int purple_500 = 0x7f0602fc;
		public  static int purple_700 = 0x7f0602fd;
		public  static int teal_200 = 0x7f06030a;
		public  static int teal_700 = 0x7f06030b;
		public  static int white = 0x7f060310;
		private color(){}
	}
    	public  static final class drawable
	{
		public  static int ic_launcher_background = 0x7f080091;
		public  static int ic_launcher_foreground = 0x7f080092;
		private drawable(){}
	}
    	public  static final class mipmap
	{
		public  static int ic_launcher = 0x7f0e0000;
		public  static int ic_launcher_round = 0x7f0e0003;
		private mipmap(){}
	}
    	public  static final class string
	{
		public  static int app_name = 0x7f100021;
		private string(){}
	}
    	public  static final class style
	{
		public  static int Theme_CryptX = 0x7f110226;
		private style(){}
	}
}
