"""Sample collection (Home's three tabs and the sample reports screen) over the "appointments"
store. An appointment belongs to a field worker (user_id) and moves on with each action:
requested -(accept)-> accepted -(done)-> completed (submit to lab sets submit_lab "Y"); a rejected
one leaves the lists. A completed one submitted to the lab waits in the pending report list (with
its lab report's URL in "report", served below) until the worker uploads its report image, which
is stored, kept on the appointment ("report_image") and listed in "sample_reports" with the typed
prescription."""
from core import STORE, action, now, route, save_base64

FIELDS = ('Appointment_ID', 'Patient_Name', 'Address', 'Pincode', 'Sample_Collection_Time', 'submit_lab', 'report')


def rows(user_id, test):
    found = [a for a in STORE.get('appointments', []) if a['user_id'] == user_id and test(a)]
    return {'appointment_list': [{k: a.get(k, '') for k in FIELDS} for a in found]}


def find(req):
    p = req.params
    return next((a for a in STORE.get('appointments', []) if a['Appointment_ID'] == p.get('appointment_id', '')
                 and ('user_id' not in p or a['user_id'] == p['user_id'])), None)


def move(req, status_from, change, done_text):
    appointment = find(req)
    if appointment is None:
        return {'response': '0', 'response_text': 'No such appointment'}
    if appointment['status'] != status_from:
        return {'response': '0', 'response_text': 'This appointment is already %s' % appointment['status']}
    appointment.update(change)
    appointment.setdefault('history', []).append({'status': appointment['status'], 'date': now(),
                                                  'lat_long': req.params.get('lat_long', '')})
    return {'response': '1', 'response_text': done_text}


@action('sample_collection_request')
def pending(req):
    return rows(req.params.get('user_id', ''), lambda a: a['status'] == 'requested')


@action('sample_collection_pending')
def accepted(req):
    return rows(req.params.get('user_id', ''), lambda a: a['status'] == 'accepted')


@action('completed_sample_collection')
def completed(req):
    return rows(req.params.get('user_id', ''), lambda a: a['status'] == 'completed')


@action('pending_sample_collection_report')
def pending_reports(req):
    return rows(req.params.get('user_id', ''), lambda a: a['status'] == 'completed'
                and a.get('submit_lab') == 'Y' and not a.get('report_image'))


@action('sample_collection_accept')
def accept(req):
    return move(req, 'requested', {'status': 'accepted'}, 'Sample collection accepted')


@action('sample_collection_reject')
def reject(req):
    return move(req, 'requested', {'status': 'rejected', 'reason': req.params.get('reason', '')},
                'Sample collection rejected')


@action('sample_collection_done')
def done(req):
    return move(req, 'accepted', {'status': 'completed', 'submit_lab': 'N'}, 'Sample collected')


@action('submit_to_lab')
def submit_to_lab(req):
    appointment = find(req)
    if appointment is not None and appointment.get('submit_lab') == 'Y':
        return {'response': '0', 'response_text': 'Already submitted to the lab'}
    return move(req, 'completed', {'submit_lab': 'Y'}, 'Submitted to the lab')


@action('sample_collection_report')
def upload_report(req):
    p = req.params
    appointment = find(req)
    if appointment is None:
        return {'response': '0', 'response_text': 'No such appointment'}
    if not p.get('image_data') or not p.get('image_name'):
        return {'response': '0', 'response_text': 'No report image'}
    url = save_base64(p['image_name'], p['image_data'], 'image/jpeg')
    appointment['report_image'] = url
    STORE.setdefault('sample_reports', []).append({'appointment_id': appointment['Appointment_ID'], 'image_name': p['image_name'],
                                                   'url': url, 'prescription': p.get('prescription', ''), 'lat_long': p.get('lat_long', ''),
                                                   'date': now()})
    return {'response': '1', 'response_text': 'Report uploaded'}


@route('GET', r'/lab_reports/(\w+)\.pdf')
def lab_report(req, appointment_id):
    appointment = next((a for a in STORE.get('appointments', []) if a['Appointment_ID'] == appointment_id
                        and a.get('report', '').endswith('/lab_reports/%s.pdf' % appointment_id)), None)
    if appointment is None:
        return 404, {'message': 'No such report'}
    text = 'Lab report %s: %s' % (appointment_id, appointment['Patient_Name'])
    content = 'BT /F1 12 Tf 40 760 Td (%s) Tj ET' % text
    objects = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
               '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
               '<< /Length %d >>\nstream\n%s\nendstream' % (len(content), content),
               '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>']
    pdf, offsets = '%PDF-1.4\n', []
    for i, body in enumerate(objects, 1):
        offsets.append(len(pdf))
        pdf += '%d 0 obj\n%s\nendobj\n' % (i, body)
    xref = len(pdf)
    pdf += 'xref\n0 %d\n0000000000 65535 f \n' % (len(objects) + 1) + ''.join('%010d 00000 n \n' % o for o in offsets)
    pdf += 'trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objects) + 1, xref)
    return 200, 'application/pdf', pdf.encode()
