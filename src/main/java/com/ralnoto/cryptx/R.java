package com.ralnoto.cryptx;

public final class R
{
	private R(){}
	public  static final class array
	{
		public  static int aes_keysize_list = 0x7f030000;
		public  static int aes_transformation_list = 0x7f030001;
		public  static int blowfish_keysize_list = 0x7f030002;
		public  static int blowfish_transformation_list = 0x7f030003;
		public  static int chacha_keysize_list = 0x7f030004;
		public  static int chacha_transformation_list = 0x7f030005;
		public  static int des_keysize_list = 0x7f030006;
		public  static int des_transformation_list = 0x7f030007;
		public  static int desede_keysize_list = 0x7f030008;
		public  static int desede_transformation_list = 0x7f030009;
		public  static int supported_algorithms_list = 0x7f03000a;
		public  static int supported_hash_algorithms = 0x7f03000b;
		private array(){}
	}
    	public  static final class color
	{
		public  static int black = 0x7f060021;
		public  static int ic_launcher_background = 0x7f060060;
		public  static int ic_launcher_mono_background = 0x7f060061;
		public  static int ic_launcher_monochrome_icon_background = 0x7f060062;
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
		public  static int ic_launcher_foreground = 0x7f0e0001;
		public  static int ic_launcher_monochrome = 0x7f0e0002;
		public  static int ic_launcher_round = 0x7f0e0003;
		private mipmap(){}
	}
    	public  static final class string
	{
		public  static int _100_offline_no_cloud = 0x7f100000;
		public  static int about_cryptx = 0x7f10001c;
		public  static int about_header = 0x7f10001d;
		public  static int aes_text_encryption = 0x7f10001e;
		public  static int algorithm = 0x7f10001f;
		public  static int app_name = 0x7f100021;
		public  static int application_config = 0x7f100023;
		public  static int authenticate = 0x7f100024;
		public  static int authenticate_to_unlock = 0x7f100025;
		public  static int backup_database = 0x7f100027;
		public  static int backup_restore = 0x7f100028;
		public  static int backup_skip = 0x7f100029;
		public  static int base64_by_default = 0x7f10002a;
		public  static int base64_encoded_input = 0x7f10002b;
		public  static int base64_encoding = 0x7f10002c;
		public  static int base64_input = 0x7f10002d;
		public  static int built_with_care_by_personx = 0x7f100034;
		public  static int cancel = 0x7f10003c;
		public  static int change_passphrase = 0x7f10003d;
		public  static int change_security_pin = 0x7f10003e;
		public  static int chars_amount = 0x7f100042;
		public  static int choose_encrypts = 0x7f100043;
		public  static int cipher_mode = 0x7f100044;
		public  static int confirm = 0x7f100048;
		public  static int confirm_passphrase = 0x7f100049;
		public  static int confirm_pin = 0x7f10004a;
		public  static int confirm_your_passphrase = 0x7f10004b;
		public  static int contact = 0x7f10004c;
		public  static int continue_action = 0x7f10004d;
		public  static int copied = 0x7f10004e;
		public  static int copy = 0x7f10004f;
		public  static int copy_hash = 0x7f100050;
		public  static int copy_output = 0x7f100051;
		public  static int cover_image = 0x7f100052;
		public  static int cover_image_size_bytes_secret_file_size_bytes = 0x7f100053;
		public  static int create_secure_backup_of_encrypted_data = 0x7f100054;
		public  static int create_secure_passphrase = 0x7f100055;
		public  static int cryptography_tools = 0x7f100056;
		public  static int current_passphrase = 0x7f100057;
		public  static int current_pin = 0x7f100058;
		public  static int cyberpunk_key_section = 0x7f100059;
		public  static int cyberpunk_key_section_compact = 0x7f10005a;
		public  static int decrypt = 0x7f10005b;
		public  static int decrypt_now = 0x7f10005c;
		public  static int decrypted_output = 0x7f10005d;
		public  static int decryption_header = 0x7f10005e;
		public  static int decryption_history_header = 0x7f10005f;
		public  static int decryption_history_saved = 0x7f100060;
		public  static int decryption_keys = 0x7f100061;
		public  static int detailed_information = 0x7f100064;
		public  static int detection_results = 0x7f100065;
		public  static int developer = 0x7f100066;
		public  static int encrypt = 0x7f100068;
		public  static int encrypt_now = 0x7f100069;
		public  static int encrypted_input = 0x7f10006a;
		public  static int encrypted_output = 0x7f10006b;
		public  static int encryption_header = 0x7f10006c;
		public  static int encryption_history_header = 0x7f10006d;
		public  static int encryption_history_saved = 0x7f10006e;
		public  static int encryption_key = 0x7f10006f;
		public  static int enter_a_hash_to_identify_its_algorithm = 0x7f100070;
		public  static int enter_ciphertext_to_decrypt = 0x7f100071;
		public  static int enter_encryption_key = 0x7f100072;
		public  static int enter_file_name = 0x7f100073;
		public  static int enter_initialization_vector = 0x7f100074;
		public  static int enter_iv_used_for_encryption = 0x7f100075;
		public  static int enter_passphrase = 0x7f100076;
		public  static int enter_secure_passphrase = 0x7f100077;
		public  static int enter_text_and_select_algorithm_to_generate_hash = 0x7f100078;
		public  static int enter_text_to_encrypt = 0x7f100079;
		public  static int enter_text_to_hash = 0x7f10007a;
		public  static int enter_your_passphrase = 0x7f10007b;
		public  static int error_changing_pin = 0x7f10007d;
		public  static int error_saving_history = 0x7f10007f;
		public  static int execute_sequence = 0x7f100080;
		public  static int export = 0x7f100081;
		public  static int export_backup = 0x7f100082;
		public  static int export_key_file = 0x7f100083;
		public  static int extract = 0x7f100085;
		public  static int extract_file = 0x7f100086;
		public  static int extracted_file = 0x7f100087;
		public  static int failed_to_change_pin_please_try_again = 0x7f10008a;
		public  static int failed_to_save_decryption_history = 0x7f10008b;
		public  static int failed_to_save_history = 0x7f10008c;
		public  static int file = 0x7f10008d;
		public  static int file_encryption_vault = 0x7f10008e;
		public  static int file_steganography = 0x7f10008f;
		public  static int file_to_hide = 0x7f100090;
		public  static int file_vault = 0x7f100091;
		public  static int folder_name = 0x7f100092;
		public  static int gen = 0x7f100093;
		public  static int generate_key_pair = 0x7f100094;
		public  static int generated_hash = 0x7f100095;
		public  static int generated_key_pairs_will_appear_here = 0x7f100096;
		public  static int github_repository = 0x7f100097;
		public  static int hash_detector = 0x7f100098;
		public  static int hash_detector_header = 0x7f100099;
		public  static int hash_generator = 0x7f10009a;
		public  static int hash_generator_detector = 0x7f10009b;
		public  static int hash_generator_header = 0x7f10009c;
		public  static int hash_generator_ready = 0x7f10009d;
		public  static int hide = 0x7f10009e;
		public  static int hide_file = 0x7f1000a0;
		public  static int hide_plaintext = 0x7f1000a1;
		public  static int hide_plaintext_in_encrypted_history = 0x7f1000a2;
		public  static int history_deleted = 0x7f1000a3;
		public  static int history_updated = 0x7f1000a4;
		public  static int home = 0x7f1000a5;
		public  static int home_header = 0x7f1000a6;
		public  static int if_you_have_a_previous_backup_file_you_can_restore_your_encrypted_data_now = 0x7f1000a8;
		public  static int image_with_hidden_file = 0x7f1000a9;
		public  static int import2 = 0x7f1000aa;
		public  static int import_failed = 0x7f1000ab;
		public  static int import_successful = 0x7f1000ac;
		public  static int initialization_vector = 0x7f1000af;
		public  static int input_data = 0x7f1000b0;
		public  static int input_text_cannot_be_empty = 0x7f1000b1;
		public  static int iv_section = 0x7f1000b3;
		public  static int key_datastream = 0x7f1000b4;
		public  static int key_pair_deleted = 0x7f1000b5;
		public  static int key_pair_history_header = 0x7f1000b6;
		public  static int key_pair_saved = 0x7f1000b7;
		public  static int key_section = 0x7f1000b8;
		public  static int key_size = 0x7f1000b9;
		public  static int latest_decrypted_values = 0x7f1000ba;
		public  static int latest_encrypted_values = 0x7f1000bb;
		public  static int length_chars = 0x7f1000bc;
		public  static int lightweight_vault_for_encrypted_notes_hidden_files_and_hash_tools = 0x7f1000bd;
		public  static int lsb_image_steganography = 0x7f1000be;
		public  static int mode = 0x7f10011e;
		public  static int new_pin = 0x7f10015e;
		public  static int no_decrypted_history_found = 0x7f10015f;
		public  static int no_encrypted_history_found = 0x7f100160;
		public  static int no_file_selected = 0x7f100161;
		public  static int no_history_yet = 0x7f100162;
		public  static int no_key_data_detected = 0x7f100163;
		public  static int no_key_pairs_saved = 0x7f100164;
		public  static int no_output = 0x7f100165;
		public  static int other_settings = 0x7f100167;
		public  static int passphrase = 0x7f100168;
		public  static int password_is_required = 0x7f100169;
		public  static int password_or_file_not_selected = 0x7f10016a;
		public  static int past_here = 0x7f10016c;
		public  static int paste_hash_here_to_identify = 0x7f10016d;
		public  static int pin_changed_successfully = 0x7f100172;
		public  static int possible_algorithms = 0x7f100173;
		public  static int private_key = 0x7f100174;
		public  static int public_key = 0x7f100175;
		public  static int recover_from_previous_backup = 0x7f100178;
		public  static int reenter_secure_passphrase = 0x7f100179;
		public  static int restore_backup_header = 0x7f10017a;
		public  static int restore_database = 0x7f10017b;
		public  static int restore_encrypted_data = 0x7f10017c;
		public  static int result_image = 0x7f10017d;
		public  static int save = 0x7f10017e;
		public  static int save_file = 0x7f10017f;
		public  static int save_image = 0x7f100180;
		public  static int save_output = 0x7f100181;
		public  static int search_history = 0x7f100182;
		public  static int search_history_with_name = 0x7f100183;
		public  static int security_protocols = 0x7f100188;
		public  static int select_algorithm = 0x7f100189;
		public  static int select_any_file = 0x7f10018a;
		public  static int select_backup_file = 0x7f10018b;
		public  static int select_cover_image = 0x7f10018c;
		public  static int select_file_to = 0x7f10018d;
		public  static int select_key_file = 0x7f10018e;
		public  static int select_key_size = 0x7f10018f;
		public  static int select_mode = 0x7f100190;
		public  static int select_signature_file = 0x7f100191;
		public  static int selected_file_details = 0x7f100193;
		public  static int set_passphrase = 0x7f100194;
		public  static int settings_header = 0x7f100195;
		public  static int signature_tool_header = 0x7f100198;
		public  static int source_code = 0x7f10019a;
		public  static int steganography_header = 0x7f10019f;
		public  static int successfully_exported = 0x7f1001a0;
		public  static int supports_md5_sha_1_sha_256_bcrypt_argon2_and_more = 0x7f1001a1;
		public  static int text_decryption = 0x7f1001a5;
		public  static int text_encryption = 0x7f1001a6;
		public  static int tip_long_pass = 0x7f1001a7;
		public  static int title_activity_encrypt_screen = 0x7f1001a8;
		public  static int title_activity_feature_card_button = 0x7f1001a9;
		public  static int title_activity_featured = 0x7f1001aa;
		public  static int unable_to_identify_hash_type = 0x7f1001ad;
		public  static int unlock_app = 0x7f1001ae;
		public  static int update_your_encryption_access_code = 0x7f1001af;
		public  static int use_base64_encoding_for_all_data = 0x7f1001b0;
		public  static int version_build = 0x7f1001b1;
		public  static int view_licenses = 0x7f1001b2;
		public  static int you_can_also_restore_later_from_settings = 0x7f1001b3;
		public  static int your_decrypted_items_will_appear_here = 0x7f1001b4;
		public  static int your_encrypted_items_will_appear_here = 0x7f1001b5;
		private string(){}
	}
    	public  static final class style
	{
		public  static int Theme_CryptX = 0x7f110226;
		private style(){}
	}
    	public  static final class xml
	{
		public  static int backup_rules = 0x7f130000;
		public  static int data_extraction_rules = 0x7f130001;
		private xml(){}
	}
}
