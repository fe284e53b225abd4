"""Stand-in for the servers the app reads and this machine cannot reach: the app's own server
(http://203.0.113.10: /oncard/list, /delivery/list/{category}, /ontime/list, images), the notice
host (http://campus.example: /notice/list/, /notice/{id}) and the library's seat page
(http://libadm.yonsei.ac.kr:11080/LIB_USER/mediaSearch/seatUsingSts/list.do).

The app keeps its addresses; runs and tests point Java's HTTP at this server as a proxy
(http.proxyHost=127.0.0.1, http.proxyPort=8765), so each request arrives with its absolute URL
and is answered by its path from data.json and images/ beside this file.

    python3 server.py [port]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)

SEAT_PAGE = '/LIB_USER/mediaSearch/seatUsingSts/list.do'
HOSTS = ('203.0.113.10', 'campus.example', 'libadm.yonsei.ac.kr:11080')


def seat_page():
    """The seat table: two header rows, then one row a room; the building and floor cells stand
    only in the first row that has them, and reservable rooms get a (예약하기) cell."""
    rows = ['<tr><th colspan="6">열람실 좌석 현황</th></tr>',
            '<tr><th>도서관</th><th>층</th><th>열람실</th><th>전체</th><th>사용</th><th>잔여</th></tr>']
    building = floor = None
    for seat in DATA['seats']:
        cells = []
        if seat['building'] != building:
            building = seat['building']
            cells.append(building)
            floor = None
        if seat['floor'] != floor:
            floor = seat['floor']
            cells.append(floor)
        cells.append(seat['room'])
        if seat['reservable']:
            cells.append('(예약하기)')
        cells += [seat['total'], seat['using'], seat['total'] - seat['using']]
        rows.append('<tr>' + ''.join('<td>%s</td>' % c for c in cells) + '</tr>')
    return '<html><body><table>%s</table></body></html>' % '\n'.join(rows)


def strip(items, *keys):
    return [{k: v for k, v in item.items() if k not in keys} for item in items]


def answer(host, path):
    """(status, content type, body) for a request; a host it does not stand in for is unreachable."""
    if host not in HOSTS:
        return 502, 'text/plain', 'no such host'
    if path == '/oncard/list':
        return 200, 'application/json', {'spots': DATA['oncard']}
    if path == '/ontime/list':
        return 200, 'application/json', {'items': DATA['ontime']}
    if path.startswith('/delivery/list/'):
        category = path[len('/delivery/list/'):]
        spots = strip([s for s in DATA['delivery'] if s['category'] == category], 'category')
        return 200, 'application/json', {'counts': len(spots), 'spots': spots}
    if path == '/notice/list/':
        notices = strip(DATA['notices'], 'body')
        return 200, 'application/json', {'counts': len(notices), 'notices': notices}
    if path.startswith('/notice/'):
        for notice in DATA['notices']:
            if path == '/notice/' + notice['id']:
                return 200, 'application/json', {'body': notice['body']}
    if path == SEAT_PAGE:
        return 200, 'text/html; charset=UTF-8', seat_page()
    if path.startswith('/images/'):
        file = os.path.join(HERE, 'images', os.path.basename(path))
        if os.path.isfile(file):
            with open(file, 'rb') as f:
                return 200, 'image/png', f.read()
    return 404, 'text/plain', 'not found'


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        status, kind, body = answer(url.netloc, url.path)
        if isinstance(body, dict):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
