-- Data of the tour server stand-in (tourserver.py): the category tree, documents, pictures and the newest app version.
-- Continents hang under row 2; countries (keyword place) under continents; cities (homecity) under countries.
CREATE TABLE category (id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT, keyword TEXT, sort INTEGER,
  create_time INTEGER DEFAULT 1700000000, update_time INTEGER DEFAULT 1700000000);
CREATE TABLE document (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, name TEXT, keyword TEXT, sort INTEGER,
  create_time INTEGER DEFAULT 1700000000, update_time INTEGER DEFAULT 1700000000, content TEXT);
CREATE TABLE image (id INTEGER PRIMARY KEY, doc_id INTEGER, title TEXT, name TEXT, keyword TEXT, sort INTEGER,
  content TEXT, create_time INTEGER DEFAULT 1700000000, up_date INTEGER DEFAULT 1700000000, image TEXT);
CREATE TABLE version (code INTEGER, apk TEXT);

INSERT INTO category (id, parent_id, name, keyword, sort) VALUES
  (1, 0, '根目录', 'root', 0), (2, 1, '目的地', 'Classification', 0),
  (3, 2, '亚洲', 'Asia', 1), (4, 2, '欧洲', 'Europe', 2), (5, 2, '美洲', 'America', 3),
  (6, 2, '非洲', 'Afrika', 4), (7, 2, '大洋洲', 'Oceania', 5),
  (10, 3, '中国', 'place', 1), (11, 4, '法国', 'place', 2),
  (20, 10, '北京', 'homecity', 1), (21, 10, '上海', 'homecity', 2), (22, 11, '巴黎', 'homecity', 3),
  (30, 20, '北京概况', 'maincate', 1), (31, 20, '北京美食', 'citycate', 2),
  (32, 21, '上海概况', 'maincate', 1), (33, 21, '上海交通', 'citycate', 2),
  (34, 22, '巴黎概况', 'maincate', 1), (35, 22, '巴黎博物馆', 'citycate', 2),
  (40, 10, '中国礼仪', 'countrycate', 3), (41, 11, '法国礼仪', 'countrycate', 3);

INSERT INTO document (id, category_id, title, name, keyword, sort, content) VALUES
  (50, 30, '北京：中国的首都，拥有三千多年建城史和八百多年建都史，故宫、天坛、颐和园和八达岭长城举世闻名，胡同与四合院里藏着老北京人的日常生活和故事', '北京概况', 'maincate', 1,
   '<p>北京是中国的首都。</p><img src="/CivilizedTour/Uploads/Picture/beijing.png">'),
  (51, 31, '北京美食', '北京美食', 'citycate', 2, '<p>烤鸭和炸酱面。</p>'),
  (52, 32, '上海：东方明珠', '上海概况', 'maincate', 1,
   '<p>上海是中国最大的城市。</p><img src="/CivilizedTour/Uploads/Picture/shanghai.png">'),
  (53, 33, '上海交通', '上海交通', 'citycate', 2, '<p>地铁通达全城。</p>'),
  (54, 34, '巴黎：光之城', '巴黎概况', 'maincate', 1,
   '<p>巴黎是法国的首都。</p><img src="/CivilizedTour/Uploads/Picture/paris.png">'),
  (55, 35, '巴黎博物馆', '巴黎博物馆', 'citycate', 2, '<p>卢浮宫和奥赛博物馆。</p>'),
  (56, 40, '中国礼仪', '中国礼仪', 'countrycate', 3, '<p>排队礼让，不随地吐痰。</p>'),
  (57, 41, '法国礼仪', '法国礼仪', 'countrycate', 3, '<p>见面问好，轻声交谈。</p>');

INSERT INTO image (id, doc_id, title, name, keyword, sort, content, image) VALUES
  (60, 50, '天安门', '北京', 'mainpic', 1, '天安门广场', 'Uploads/Picture/beijing.png'),
  (61, 52, '外滩', '上海', 'mainpic', 1, '外滩夜景', 'Uploads/Picture/shanghai.png'),
  (62, 54, '埃菲尔铁塔', '巴黎', 'mainpic', 1, '埃菲尔铁塔', 'Uploads/Picture/paris.png'),
  (63, 51, '烤鸭', '北京美食', 'pic', 2, '北京烤鸭', 'Uploads/Picture/kaoya.png');

INSERT INTO version VALUES (2, 'Uploads/CivilizedTour.apk');
