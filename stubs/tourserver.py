#!/usr/bin/env python3
"""Stand-in for the tour server (http://www.tourserver.example/CivilizedTour/), which can't be had here.

Answers the app's `?m=mb&...` requests from its own SQLite data (tour.sql) and serves the files under
/CivilizedTour/Uploads/ from stubs/Uploads. Listens on 127.0.0.1:80; the JVM setting -Djdk.net.hosts.file=stubs/hosts
points the server's host name here. Usage: python3 stubs/tourserver.py [port]
"""
import json, os, sqlite3, sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
db = sqlite3.connect(':memory:', check_same_thread=False)
db.row_factory = sqlite3.Row
db.executescript(open(os.path.join(HERE, 'tour.sql'), encoding='utf-8').read())
NOT_CITY = ('countrycate', 'citycate', 'maincate', 'Europe', 'America', 'Asia', 'Afrika', 'Oceania', 'place', 'root')


def rows(sql, *args):
    return [dict(r) for r in db.execute(sql, args)]


def home():
    return {'home': rows("""select cat.id, cat.parent_id, city.name, doc.title, img.image, doc.id as doc_id
        from category cat join category city on city.id = cat.parent_id and city.keyword = 'homecity'
        join document doc on doc.category_id = cat.id join image img on img.doc_id = doc.id and img.keyword = 'mainpic'
        where cat.keyword = 'maincate' order by city.sort""")}


def tree(parent_id, depth):
    nodes = rows("select id, parent_id, name, keyword from category where parent_id = ? and keyword != 'countrycate'"
                 " order by sort", parent_id)
    for node in nodes if depth < 2 else []:
        node['children'] = tree(node['id'], depth + 1)
    return nodes


def city_name(q):
    marks = ','.join('?' * len(NOT_CITY))
    return {'city': rows(f"select id, parent_id, name, keyword from category where name like ? and keyword not in ({marks})",
                         f'%{q}%', *NOT_CITY)}


def city_categories(cid, cateid, cate):
    """The categories of a city and of its country; the content of the maincate ("default") or of cateid."""
    data = rows("""select cat.id, cat.parent_id, cat.name, cat.keyword, city.name as city,
        (select id from document where category_id = cat.id) as doc_id,
        (select content from document where category_id = cat.id) as content
        from category city join category cat on cat.parent_id in (city.id, city.parent_id) and cat.id != city.id
        where city.id = ? and cat.keyword in ('countrycate', 'citycate', 'maincate') order by cat.sort""", int(cid))
    for row in data:
        chosen = row['keyword'] == 'maincate' if cate == 'default' else str(row['id']) == cateid
        content = row.pop('content')
        if chosen:
            row['content'] = content or ''
    return {'data': data}


def down_city(cid):
    city = rows('select * from category where id = ?', int(cid))
    cats = city and (rows('select * from category where id = ?', city[0]['parent_id']) + city
                     + rows('select * from category where parent_id = ?', city[0]['id'])
                     + rows("select * from category where parent_id = ? and keyword = 'countrycate'", city[0]['parent_id']))
    docs = [d for c in cats for d in rows('select * from document where category_id = ?', c['id'])]
    imgs = [i for d in docs for i in rows('select * from image where doc_id = ?', d['id'])]
    return {'category': cats, 'document': docs, 'image': imgs}


def update():
    code, apk = db.execute('select code, apk from version').fetchone()
    return {'versionCode': code, 'apk': apk}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(parts.query).items()}
        if parts.path.startswith('/CivilizedTour/Uploads/'):
            return self.send_file(os.path.join(HERE, parts.path[len('/CivilizedTour/'):]))
        try:
            if parts.path != '/CivilizedTour/' or q.get('m') != 'mb':
                answer = None
            elif q.get('keyword') == 'homecity':
                answer = home()
            elif q.get('city') == 'allcity':
                answer = {'city': tree(2, 0)}
            elif 'cityname' in q:
                answer = city_name(q['cityname'])
            elif 'doc_id' in q:
                answer = {'data': rows('select * from image where doc_id = ?', int(q['doc_id']))}
            elif 'cid' in q:
                answer = city_categories(q['cid'], q.get('cateid', ''), q.get('cate', 'default'))
            elif 'downcity' in q:
                answer = down_city(q['downcity'])
            elif q.get('update') == 'android':
                answer = update()
            else:
                answer = None
        except ValueError:
            return self.send_error(400)
        if answer is None:
            return self.send_error(404)
        self.send(json.dumps(answer, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def send_file(self, path):
        if '..' in path or not os.path.isfile(path):
            return self.send_error(404)
        self.send(open(path, 'rb').read(), 'application/octet-stream')

    def send(self, body, kind):
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 80), Handler).serve_forever()
