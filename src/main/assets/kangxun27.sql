-- Source of the bundled tools database kangxun27.db (HealthOperateDao(ctx, false) copies it out).
-- Build: rm -f src/main/assets/kangxun27.db && sqlite3 src/main/assets/kangxun27.db < src/main/assets/kangxun27.sql
-- Only the tables and columns the tools screens read. Columns the DAO passes through AesUtil.decrypt
-- (clinical_high/low, applicable, mechanism, treatment, PRACTICE, REASON, introduction, motion) hold plain
-- text, which decrypt returns as it is when decrypting fails. Android's Base64 skips non-ASCII characters, and an
-- all-Chinese text decodes to nothing and decrypts to ""; so each such text carries a few Latin letters or digits.
PRAGMA user_version = 2; -- the helper's version: neither onCreate nor onUpgrade runs on this file
BEGIN;

-- 体检解读 (TestUnscramble, TestUnscrambleInfo)
CREATE TABLE DMKBASE_EXAMINATION (id INTEGER PRIMARY KEY, item TEXT, pinyin TEXT, normal TEXT,
  clinical_high TEXT, clinical_low TEXT, objective TEXT);
INSERT INTO DMKBASE_EXAMINATION VALUES
 (1, '空腹血糖', 'kongfuxuetang', '3.9～6.1 mmol/L', '超过7.0 mmol/L见于糖尿病、应激状态等。', '低于3.9 mmol/L见于胰岛素用量过大、长时间饥饿等。', '4.4～7.0 mmol/L'),
 (2, '糖化血红蛋白', 'tanghuaxuehongdanbai', '4%～6%', '反映近2～3个月血糖控制不佳。', '见于溶血性贫血、失血后，此时HbA1c不能反映血糖。', '<7.0%'),
 (3, '总胆固醇', 'zongdanguchun', '<5.2 mmol/L', '超过6.2 mmol/L见于高脂血症、动脉粥样硬化。', '低于2.8 mmol/L见于甲亢、营养不良。', '<4.5 mmol/L');

-- 家庭常用药 (FamilyMedication)
CREATE TABLE DMKBASE_DRUG (id INTEGER PRIMARY KEY, drug TEXT, pinyin1 TEXT, tips TEXT, elder TEXT,
  hypoglycemia TEXT, weight TEXT, usage TEXT, applicable TEXT, mechanism TEXT, catalog TEXT, feature TEXT, product TEXT);
INSERT INTO DMKBASE_DRUG VALUES
 (1, '二甲双胍', 'erjiashuanggua', '随餐服用可减轻胃肠道反应。', '肾功能正常的老年人可以使用。', '单用一般不引起低血糖。', '可减轻体重。',
  '每次0.5克，每日2～3次，随餐服用。', '2型糖尿病，尤其是肥胖患者。', '减少肝糖输出，增加外周组织对葡萄糖的利用（AMPK途径）。', '双胍类', '降糖作用确切，价格低廉。', '格华止'),
 (2, '阿卡波糖', 'akabotang', '与第一口饭同时嚼服。', '老年人可以使用。', '单用不引起低血糖；发生低血糖时需口服葡萄糖。', '对体重影响小。',
  '每次50毫克，每日3次。', '以碳水化合物为主食、餐后2小时血糖高的患者。', '抑制小肠α-糖苷酶（AGI类），延缓碳水化合物吸收。', 'α-糖苷酶抑制剂', '主要降低餐后血糖。', '拜唐苹'),
 (3, '格列美脲', 'gelieminiao', '早餐前服用。', '老年人从小剂量开始。', '可引起低血糖，用药期间应规律进餐。', '可使体重增加。',
  '每次1～4毫克，每日1次。', '胰岛功能尚存的2型糖尿病。', '作用于胰岛β细胞的SU受体，刺激胰岛素分泌。', '磺脲类', '每日一次，服用方便。', '亚莫利');

-- 急救常识 (FirstAidActivity); the groups are res/values/strings_tools.xml first_aid_groups
CREATE TABLE DMKBASE_FIRSTAID (ID INTEGER PRIMARY KEY, NAME TEXT, CATALOG TEXT, PINYIN TEXT, introduction TEXT,
  etiology TEXT, determine TEXT, monitor TEXT, treatment TEXT, contact TEXT, notice1 TEXT, notice2 TEXT, notice3 TEXT,
  manifestations TEXT, principle TEXT, operation TEXT);
INSERT INTO DMKBASE_FIRSTAID VALUES
 (1, '低血糖', '急症', 'dixuetang', '血糖低于3.9 mmol/L，糖尿病患者最常见的急症。', '降糖药过量、进食过少、运动过量。',
  '心慌、出汗、手抖、饥饿感，测血糖低于3.9 mmol/L。', '15分钟后复测血糖。', '立即吃15～20克含糖食物，如半杯果汁或3～4块方糖。',
  '意识不清时拨打120。', '意识不清者不要喂食，以免窒息。', '纠正后按时进餐。', NULL, '心慌、出汗、手抖、头晕。', '快速补糖，复测血糖。', '吃糖后休息，15分钟后复测。'),
 (2, '中暑', '急症', 'zhongshu', '高温环境下体温调节失衡。', '高温、高湿、通风不良。', '头晕、口渴、大汗或无汗、体温升高。',
  '观察体温和意识。', '移到阴凉通风处，用凉水擦身，补充淡盐水，体温超过39℃时用冰袋降温。', '体温过高或昏迷时拨打120。', '不要大量饮用冰水。', NULL, NULL,
  '头晕、乏力、体温升高。', '降温、补液。', '解开衣扣，扇风降温。'),
 (3, '烫伤', '意外伤害', 'tangshang', '皮肤接触高温液体或物体造成的损伤。', '热水、热油、蒸汽。', '皮肤发红、起水疱。',
  '观察创面大小和深度。', '立即用流动冷水冲洗15～30分钟。', '面积大或深度烫伤时就医。', '不要涂牙膏、酱油。', '不要挑破水疱。', NULL,
  '红、肿、痛、水疱。', '冲、脱、泡、盖、送。', '冷水冲洗后用干净纱布覆盖。'),
 (4, '骨折', '意外伤害', 'guzhe', '骨的完整性或连续性中断。', '摔倒、撞击。', '局部疼痛、肿胀、畸形、活动受限。',
  '观察肢体远端血运。', '固定伤肢，不要随意搬动，等待120急救。', '拨打120。', '不要试图复位。', NULL, NULL,
  '疼痛、肿胀、畸形。', '先止血，后固定。', '用木板或硬纸板固定上下两个关节。');

-- 食物查询 (SugarCheck): food groups, foods, dishes and their links
CREATE TABLE TCC_IC (CODE TEXT, CATALOG TEXT);
INSERT INTO TCC_IC VALUES ('A', '谷薯类'), ('B', '蔬菜类'), ('C', '水果类');

CREATE TABLE TCC_INGREDIENTS (id INTEGER PRIMARY KEY, INGREDIENT TEXT, PINYIN TEXT, PINYIN_INDEX TEXT, CATALOG TEXT, img TEXT,
  GRAMS TEXT, kilocalorie INTEGER, GI REAL, GL_50G TEXT, GL_100G REAL, GL_150G TEXT, RADIACL TEXT, MOISTURE TEXT, kilojoules TEXT,
  protein TEXT, fat TEXT, carbohydrate REAL, insoluble_fibre TEXT, cholesterol TEXT, crozzle TEXT, vitamin_a TEXT, carotene TEXT,
  retinol TEXT, thiamine TEXT, riboflavin TEXT, niacin TEXT, vitamin_c TEXT, vitamin_e TEXT, Ca TEXT, P TEXT, K TEXT, Na TEXT,
  Mg TEXT, Fe TEXT, Zn TEXT, Se TEXT, Cu TEXT, Mn TEXT, vitamin_d TEXT, folate TEXT);
INSERT INTO TCC_INGREDIENTS (id, INGREDIENT, PINYIN, PINYIN_INDEX, CATALOG, GRAMS, kilocalorie, GI, GL_50G, GL_100G, GL_150G,
  kilojoules, protein, fat, carbohydrate, insoluble_fibre, cholesterol, vitamin_c, Ca, K, Na) VALUES
 (1, '大米', 'dami', 'dm', 'A', '100', 346, 83, '32.3', 64.7, '97.0', '1448', '7.4', '0.8', 77.9, '0.7', '0', '0', '13', '103', '3.8'),
 (2, '燕麦片', 'yanmaipian', 'ymp', 'A', '100', 367, 55, '18.5', 37.0, '55.5', '1536', '15.0', '6.7', 66.9, '5.3', '0', '0', '186', '214', '3.7'),
 (3, '苦瓜', 'kugua', 'kg', 'B', '100', 19, 24, '0.6', 1.2, '1.8', '79', '1.0', '0.1', 4.9, '1.4', '0', '56', '14', '256', '2.5'),
 (4, '菠萝', 'boluo', 'bl', 'C', '100', 44, 66, '3.6', 7.1, '10.7', '182', '0.5', '0.1', 10.8, '1.3', '0', '18', '12', '113', '0.8');

CREATE TABLE TCC_IR (INGREDIENTS_ID INTEGER, restriction TEXT, REASON TEXT);
INSERT INTO TCC_IR VALUES
 (1, '糖尿病', '精白米GI高、升糖快，宜搭配粗粮，每餐定量。'),
 (4, '糖尿病', '含糖量中等（GI 66），血糖平稳时在两餐之间少量食用。');

CREATE TABLE TCC_DISHES (ID INTEGER PRIMARY KEY, DISH TEXT, DISH_PINYIN TEXT, DISH_PINYIN_INDEX TEXT, SOC TEXT, img TEXT,
  PRACTICE TEXT, kilocalorie INTEGER, GI REAL, GL_50G TEXT, GL_100G REAL, GL_150G TEXT, RADIACL TEXT, MOISTURE TEXT, kilojoules TEXT,
  protein TEXT, fat TEXT, carbohydrate TEXT, insoluble_fibre TEXT, cholesterol TEXT, crozzle TEXT, vitamin_a TEXT, carotene TEXT,
  retinol TEXT, thiamine TEXT, riboflavin TEXT, niacin TEXT, vitamin_c TEXT, vitamin_e TEXT, Ca TEXT, P TEXT, K TEXT, Na TEXT,
  Mg TEXT, Fe TEXT, Zn TEXT, Se TEXT, Cu TEXT, Mn TEXT, vitamin_d TEXT, folate TEXT);
INSERT INTO TCC_DISHES (ID, DISH, DISH_PINYIN, DISH_PINYIN_INDEX, SOC, PRACTICE, kilocalorie, GI, GL_50G, GL_100G, GL_150G,
  kilojoules, protein, fat, carbohydrate, insoluble_fibre, cholesterol) VALUES
 (1, '苦瓜炒蛋', 'kuguachaodan', 'kgcd', '家常菜', '苦瓜切片焯水1分钟，鸡蛋炒散后加苦瓜翻炒，加盐出锅。', 98, 30, '0.5', 1.0, '1.5', '410', '6.1', '6.8', '3.4', '1.0', '210'),
 (2, '燕麦粥', 'yanmaizhou', 'ymz', '粥类', '燕麦片加水煮10分钟即可。', 60, 55, '2.9', 5.8, '8.7', '251', '2.3', '1.0', '10.6', '0.8', '0');

CREATE TABLE TCC_D2I (DISHES_ID INTEGER, GRAM TEXT, INGREDIENTS TEXT);
INSERT INTO TCC_D2I VALUES (1, '200', '苦瓜'), (1, '100', '鸡蛋'), (2, '50', '燕麦片');

CREATE TABLE TCC_RE (INGREDIENTS_ID INTEGER, DISHES_ID INTEGER, DISHES TEXT);
INSERT INTO TCC_RE VALUES (3, 1, '苦瓜炒蛋'), (2, 2, '燕麦粥');

-- 运动 (SportshomeActivity): catalogue and exercises; getsporty_items.CATALOG holds the catalogue's CODE
CREATE TABLE getsporty_catalog (CATALOG TEXT, CODE TEXT);
INSERT INTO getsporty_catalog VALUES ('有氧运动', '1'), ('力量训练', '2');

CREATE TABLE getsporty_items (ID INTEGER PRIMARY KEY, CATALOG TEXT, ITEM TEXT, ITEM_TITLE TEXT, attention TEXT, motion TEXT,
  strength TEXT, duration TEXT, frequency TEXT, effect TEXT, calorie TEXT, applicable TEXT, img1 TEXT, img2 TEXT, img3 TEXT);
INSERT INTO getsporty_items VALUES
 (1, '1', '快走', '简单易行的有氧运动', '穿舒适的运动鞋，随身带糖块。', '抬头挺胸，大步向前，双臂自然摆动，每分钟约100步。', '中等强度', '每次30～40分钟',
  '每周5次', '改善胰岛素敏感性，帮助控制餐后血糖。', '约250千卡/小时', '大多数糖尿病患者', NULL, NULL, NULL),
 (2, '1', '游泳', '全身参与、关节负担小', '饭后1小时再下水，不要独自游泳。', '先热身5分钟，再以自由泳或蛙泳匀速游。', '中等强度', '每次30分钟',
  '每周3次', '增强心肺功能，减轻体重。', '约400千卡/小时', '关节不好、体重较大的人', NULL, NULL, NULL),
 (3, '2', '哑铃弯举', '锻炼上臂肌肉', '重量由轻到重，避免憋气。', '站立，双手持哑铃，屈肘将哑铃举至肩前，再缓慢放下，每次2～3秒。', '中等强度', '每组12次，做3组',
  '每周2～3次', '增加肌肉量，提高基础代谢。', '约180千卡/小时', '血压控制良好的患者', NULL, NULL, NULL);

-- 疾病自查 (HealthKnowNew): symptoms by body part, the diseases they point to and how likely
CREATE TABLE DMKBASE_SYMPTOM (id INTEGER PRIMARY KEY, symptom TEXT, catalog TEXT);
INSERT INTO DMKBASE_SYMPTOM VALUES
 (1, '头痛', '头部'), (2, '咳嗽', '胸部'), (3, '胸闷', '胸部'), (4, '多饮多尿', '全身'), (5, '月经不调', '女性');

CREATE TABLE DMKBASE_DISEASE (ID INTEGER PRIMARY KEY, disease TEXT, PINYIN TEXT, introduction TEXT);
INSERT INTO DMKBASE_DISEASE VALUES
 (1, '感冒', 'ganmao', '上呼吸道病毒感染，多在1周内自愈。'),
 (2, '糖尿病', 'tangniaobing', '以血糖升高为特征的代谢性疾病，空腹血糖达到7.0 mmol/L以上，典型表现为多饮、多尿、多食和体重下降。'),
 (3, '冠心病', 'guanxinbing', '冠状动脉粥样硬化使血管狭窄，导致心肌缺血，胸闷常在休息3～5分钟后缓解。'),
 (4, '高血压', 'gaoxueya', '以体循环动脉压升高为主要表现的疾病，血压达到140/90 mmHg即可诊断。');

CREATE TABLE DMKBASE_SRD (disease_id INTEGER, symptom_id INTEGER, odds TEXT);
INSERT INTO DMKBASE_SRD VALUES (1, 1, '30%'), (4, 1, '20%'), (1, 2, '60%'), (3, 3, '40%'), (2, 4, '80%');

-- DBOpenHelper.copyDataBase copies the asset again (wiping its folder) while the copy is under 2,366,464 bytes.
CREATE TABLE padding (fill BLOB);
INSERT INTO padding VALUES (zeroblob(2400000));

COMMIT;
