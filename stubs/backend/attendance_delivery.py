"""Attendance, medicine delivery, communication videos and summary counts.

- attendance ("attendance"): one row per user and day; checkAttendance tells the day's state,
  markAttendance with request_id "0" opens the day (check in), with the open row's id closes it
  (check out); attendance_list is the user's days, newest first.
- deliveries ("deliveries"): each user's requests move new -> accepted -> collected -> delivered
  as the actions say; reject cancels a request (it leaves every list).
- videos ("videos"): communication_list.php on service.example.
- summary: get_test_summary.php on www.summary-service.example counts the user's families and
  test tasks with and without a stored report.
Images (prescriptions, thumbnails) are small solid PNGs drawn on request under /media/, for the
names that a delivery or a video refers to.
"""
import struct, time, zlib

from core import HOST, STORE, action, next_id, now, route


def _user(req):
    uid = req.params.get('user_id', '')
    return uid if any(u['user_id'] == uid for u in STORE['users']) else None


def _fail(text):
    return {'response': '0', 'response_text': text}


# ---- attendance ----

def _today(uid):
    day = time.strftime('%Y-%m-%d')
    return next((r for r in STORE.setdefault('attendance', []) if r['user_id'] == uid and r['at_date'] == day), None)


@action('checkAttendance')
def check_attendance(req):
    uid = _user(req)
    if uid is None:
        return _fail('Unknown user')
    row = _today(uid)
    if row is None:
        return {'response': 'Check_in', 'request_id': '0', 'display_msg': 'You have not checked in today'}
    if not row['check_out_time']:
        return {'response': 'Check_out', 'request_id': row['id'],
                'display_msg': 'Checked in at %s' % row['check_in_time']}
    return {'response': 'Check_out_check_in', 'request_id': row['id'],
            'display_msg': 'Checked in at %s, checked out at %s' % (row['check_in_time'], row['check_out_time'])}


@action('markAttendance')
def mark_attendance(req):
    uid = _user(req)
    if uid is None:
        return _fail('Unknown user')
    p = req.params
    try:
        lat, lng = float(p.get('lat', '')), float(p.get('long', ''))
    except ValueError:
        return _fail('Location is missing')
    clock = now().split(' ')[1]
    row = _today(uid)
    request_id = p.get('request_id', '')
    if row is None and request_id == '0':
        rows = STORE['attendance']
        rows.append({'id': next_id(rows, 'id'), 'user_id': uid, 'at_date': time.strftime('%Y-%m-%d'),
                     'check_in_time': clock, 'check_in_location': '%s,%s' % (lat, lng),
                     'check_out_time': '', 'check_out_location': ''})
        return {'response': '1', 'response_text': 'Checked in'}
    if row is not None and row['id'] == request_id and not row['check_out_time']:
        row['check_out_time'], row['check_out_location'] = clock, '%s,%s' % (lat, lng)
        return {'response': '1', 'response_text': 'Checked out'}
    return _fail('Attendance for today is already marked' if row else 'No open check in')


@action('attendance_list')
def attendance_list(req):
    uid = _user(req)
    if uid is None:
        return _fail('Unknown user')
    rows = sorted((r for r in STORE.setdefault('attendance', []) if r['user_id'] == uid),
                  key=lambda r: r['at_date'], reverse=True)
    return {'response': '1', 'appointment_list': [
        {'at_date': r['at_date'], 'check_in_time': r['check_in_time'], 'check_out_time': r['check_out_time']}
        for r in rows]}


# ---- medicine delivery ----

LABELS = {'new': ('Pending', 'New'), 'accepted': ('Accept', 'Accepted'),
          'collected': ('Collected', 'Collected'), 'delivered': ('Delivered', 'Delivered')}


def _delivery_list(req, status):
    uid = _user(req)
    if uid is None:
        return _fail('Unknown user')
    rows = [d for d in STORE.setdefault('deliveries', []) if d['user_id'] == uid and d['status'] == status]
    return {'response': '1', 'appointment_list': [
        {'Appointment_ID': d['appointment_id'], 'Patient_Name': d['patient_name'], 'Address': d['address'],
         'Pincode': d['pincode'], 'Prescription': d['prescription'],
         'cde_response': LABELS[status][0], 'delivery_status': LABELS[status][1]} for d in rows]}


def _move(req, allowed, to, text):
    uid = _user(req)
    if uid is None:
        return _fail('Unknown user')
    aid = req.params.get('appointment_id', '')
    row = next((d for d in STORE.setdefault('deliveries', []) if d['user_id'] == uid and d['appointment_id'] == aid), None)
    if row is None:
        return _fail('No such delivery request')
    if row['status'] not in allowed:
        return _fail('The request is %s' % row['status'])
    row['status'] = to
    row.setdefault('history', []).append({'status': to, 'date': now(), 'lat_long': req.params.get('lat_long', '')})
    if to == 'rejected':
        row['reason'] = req.params.get('reason', '')
    return {'response': '1', 'response_text': text}


@action('delivery_management')
def delivery_new(req):
    return _delivery_list(req, 'new')


@action('accepted_delivery_management')
def delivery_accepted(req):
    return _delivery_list(req, 'accepted')


@action('pending_delivery_management')
def delivery_collected(req):
    return _delivery_list(req, 'collected')


@action('delivered_delivery_management')
def delivery_delivered(req):
    return _delivery_list(req, 'delivered')


@action('accept_delivery_management')
def delivery_accept(req):
    return _move(req, ('new',), 'accepted', 'Delivery request accepted')


@action('reject_delivery_management')
def delivery_reject(req):
    return _move(req, ('new', 'accepted'), 'rejected', 'Delivery request cancelled')


@action('collect_delivery_management')
def delivery_collect(req):
    return _move(req, ('accepted',), 'collected', 'Medicine collected')


@action('deliver_delivery_management')
def delivery_deliver(req):
    return _move(req, ('accepted', 'collected'), 'delivered', 'Medicine delivered')


# ---- communication videos ----

@route('GET', r'/api/communication_list\.php')
def communication_list(req):
    return {'communication_list': [{'heading': v['heading'], 'youtubeurl': v['youtubeurl'], 'thubnail': v['thubnail']}
                                   for v in STORE.get('videos', [])]}


# ---- summary counts ----

def _has_report(row):
    # a family keeps its uploaded report's URL in "report", a test task in "file_url"
    return bool(row.get('report') or row.get('file_url'))


@route('GET', r'/counsellor/api/get_test_summary\.php')
def test_summary(req):
    uid = _user(req)
    if uid is None:
        return 404, {'message': 'Unknown user'}
    families = [f for f in STORE.get('families', []) if str(f.get('user_id')) == uid]
    tests = [t for t in STORE.get('test_tasks', []) if str(t.get('user_id')) == uid]
    return {'pending_families': sum(not _has_report(f) for f in families),
            'completed_families': sum(_has_report(f) for f in families),
            'pending_tests': sum(not _has_report(t) for t in tests),
            'completed_tests': sum(_has_report(t) for t in tests)}


# ---- images ----

def _png(rgb, width=64, height=48):
    raw = b''.join(b'\x00' + bytes(rgb) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


@route('GET', r'/media/(prescriptions|thumbnails)/(\w+)\.png')
def media(req, kind, name):
    if kind == 'prescriptions':
        refs = [d.get('prescription') for d in STORE.get('deliveries', [])]
    else:
        refs = [v.get('thubnail') for v in STORE.get('videos', [])]
    if HOST + req.path not in refs:
        return 404, {'message': 'No such file'}
    rgb = (30, 100, 200) if kind == 'prescriptions' else (200, 120, 30)
    return 200, 'image/png', _png(rgb)
